package app.ui;

/**
 * Represnets the current state of an Md5Digest.
 */
final public class Md5State
{

	public int[] state; /* state (ABCD) */
	public int[] count; /* number of bits, modulo 2^64 (lsb first) */
	public byte[] buffer = new byte[64]; /* input buffer */

	/**
	 * Creates a fresh state holding the MD5 initial values and a zero bit count.
	 */
	public Md5State( Md5Digest source )
	{
		this.count = new int[2];
		this.state = new int[4];
		this.state[0] = 0x67452301;
		this.state[1] = 0xefcdab89;
		this.state[2] = 0x98badcfe;
		this.state[3] = 0x10325476;
		this.count[0] = this.count[1] = 0;
	} // constructor

	/**
	 * Initializes an Md5State with an existing state.
	 */
	public Md5State( Md5Digest source, Md5State states )
	{
		this( source );
		for ( int i = 0; i < this.buffer.length; i++ )
		{
			this.buffer[i] = states.buffer[i];
		} // for
		for ( int i = 0; i < this.state.length; i++ )
		{
			this.state[i] = states.state[i];
		} // for
		for ( int i = 0; i < this.count.length; i++ )
		{
			this.count[i] = states.count[i];
		} // for
	} // constructor

} // class Md5State
