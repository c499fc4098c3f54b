package app.ui;

/**
 * This class creates an md5 digest of the input data.<P>
 * The structure of this class is geared towards an
 * update-as-we-read flow of data.  The architecture is
 * such that it creates a digest as new data is read
 * in.
 * After the update process
 * has been completed, a digest may be obtained by invoking
 * the digestHex() method.<P>
 */
final public class Md5Digest
{

	/**
	 * finish() reads at most 64 bytes from this table. Padding is 56 - index or 120 - index bytes,
	 * so it is always between 1 and 64.
	 */
	public static byte[] PADDING =
	{ (byte) -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Holds the running words, the bit count and the partial 64-byte block.
	 */
	public Md5State state;
	/**
	 * Caches the finished copy so repeated digestHex() calls skip padding. Any update() sets it
	 * back to null.
	 */
	public Md5State finalState;

	/**
	 * Resets the digest to the state it was in at its creation. Doesn't return until complete.
	 */
	public final synchronized void reset()
	{
		state = new Md5State( this );
		finalState = null;
	} // reset()

	/**
	 * Construct a MD5 digest.
	 */
	public Md5Digest()
	{
		this.reset();
	} // constructor

	/**
	 * Rotates x left n bits.
	 */
	static private int rotateLeft( int x, int n )
	{
		return ( ( ( x << n ) | ( x >>> ( 32 - n ) ) ) );
	} // rotateLeft()

	/**
	 * Add x and y, returned as (x+y) mod 2^32, where 0 <= x < 2^32, and 0 <= y < 2^32.
	 * <BR><BR>
	 * If the sum is larger than the maximum value, then the returned value will be mod'd from that position.
	 */
	static private int addUnsigned( int x, int y )
	{
		// Masking to 32 bits gives the same wrapped result as plain int addition.
		long z = ( ( x & 0xFFFFFFFFL ) + ( y & 0xFFFFFFFFL ) );
		int result = (int) ( z & 0xFFFFFFFFL );
		return result;
	} // addUnsigned()

	/**
	 * Adds 3 numbers together mod 2^32.
	 */
	private int mix( int a, int b, int c )
	{
		int rvl;
		rvl = this.addUnsigned( this.addUnsigned( a, b ), c );
		return rvl;
	} // mix()

	/**
	 * Adds 4 numbers together mod 2^32.
	 * The purpose of this is to allow easier expression in the roundF(), etc. methods.
	 */
	private int mixAdd( int a, int b, int c, int d )
	{
		int rvl;
		rvl = this.addUnsigned( this.mix( a, b, c ), d );
		return rvl;
	} // mixAdd()

	/**
	 * This is the F, G, H and I-functions
	 */
	private int roundF( int a, int b, int c, int d, int x, int s, int t )
	{
		int rvl;
		int rvl2;
		rvl = this.mixAdd( a, ( b & c ) | ( ~b & d ), x, t );
		rvl2 = this.addUnsigned( Md5Digest.rotateLeft( rvl, s ), b );
		return rvl2;
	} // roundF()

	private int roundG( int a, int b, int c, int d, int x, int s, int t )
	{
		int rvl;
		int rvl2;
		rvl = this.mixAdd( a, ( b & d ) | ( c & ~d ), x, t );
		rvl2 = this.addUnsigned( Md5Digest.rotateLeft( rvl, s ), b );
		return rvl2;
	} // roundG()

	private int roundH( int a, int b, int c, int d, int x, int s, int t )
	{
		int rvl;
		int rvl2;
		rvl = this.mixAdd( a, b ^ c ^ d, x, t );
		rvl2 = this.addUnsigned( Md5Digest.rotateLeft( rvl, s ), b );
		return rvl2;
	} // roundH()

	private int roundI( int a, int b, int c, int d, int x, int s, int t )
	{
		int rvl;
		int rvl2;
		rvl = this.mixAdd( a, c ^ ( b | ~d ), x, t );
		rvl2 = this.addUnsigned( Md5Digest.rotateLeft( rvl, s ), b );
		return rvl2;
	} // roundI()

	/**
	 * 
	 * Decodes 4 bytes into one word.
	 */
	static private int[] toWords( byte buffer[], int size, int offset )
	{
		// Little-endian: bytes 01 02 03 04 become the word 0x04030201. size must be a multiple of
		// 4, and at most 64.
		int[] x = new int[16];
		int j = 0;

		for ( int i = 0; i < size; i += 4 )
		{
			x[j] = ( buffer[i + offset] & 0xff ) | ( ( buffer[i + 1 + offset] & 0xff ) << 8 )
					| ( ( buffer[i + 2 + offset] & 0xff ) << 16 )
					| ( ( buffer[i + 3 + offset] & 0xff ) << 24 );
			j++;
		}
		return x;
	} // toWords()

	/**
	 * Basic MD5 transformation.
	 */
	private void transform( Md5State useState, byte block[], int offset )
	{
		int a = useState.state[0];
		int b = useState.state[1];
		int c = useState.state[2];
		int d = useState.state[3];
		int x[] = Md5Digest.toWords( block, 64, offset );

		// Round 1
		a = this.roundF( a, b, c, d, x[0], 7, 0xd76aa478 ); // 1
		d = this.roundF( d, a, b, c, x[1], 12, 0xe8c7b756 ); // 2
		c = this.roundF( c, d, a, b, x[2], 17, 0x242070db ); // 3
		b = this.roundF( b, c, d, a, x[3], 22, 0xc1bdceee ); // 4
		a = this.roundF( a, b, c, d, x[4], 7, 0xf57c0faf ); // 5
		d = this.roundF( d, a, b, c, x[5], 12, 0x4787c62a ); // 6
		c = this.roundF( c, d, a, b, x[6], 17, 0xa8304613 ); // 7
		b = this.roundF( b, c, d, a, x[7], 22, 0xfd469501 ); // 8
		a = this.roundF( a, b, c, d, x[8], 7, 0x698098d8 ); // 9
		d = this.roundF( d, a, b, c, x[9], 12, 0x8b44f7af ); // 10
		c = this.roundF( c, d, a, b, x[10], 17, 0xffff5bb1 ); // 11
		b = this.roundF( b, c, d, a, x[11], 22, 0x895cd7be ); // 12
		a = this.roundF( a, b, c, d, x[12], 7, 0x6b901122 ); // 13
		d = this.roundF( d, a, b, c, x[13], 12, 0xfd987193 ); // 14
		c = this.roundF( c, d, a, b, x[14], 17, 0xa679438e ); // 15
		b = this.roundF( b, c, d, a, x[15], 22, 0x49b40821 ); // 16

		// Round 2
		a = this.roundG( a, b, c, d, x[1], 5, 0xf61e2562 ); // 17
		d = this.roundG( d, a, b, c, x[6], 9, 0xc040b340 ); // 18
		c = this.roundG( c, d, a, b, x[11], 14, 0x265e5a51 ); // 19
		b = this.roundG( b, c, d, a, x[0], 20, 0xe9b6c7aa ); // 20
		a = this.roundG( a, b, c, d, x[5], 5, 0xd62f105d ); // 21
		d = this.roundG( d, a, b, c, x[10], 9, 0x02441453 ); // 22
		c = this.roundG( c, d, a, b, x[15], 14, 0xd8a1e681 ); // 23
		b = this.roundG( b, c, d, a, x[4], 20, 0xe7d3fbc8 ); // 24
		a = this.roundG( a, b, c, d, x[9], 5, 0x21e1cde6 ); // 25
		d = this.roundG( d, a, b, c, x[14], 9, 0xc33707d6 ); // 26
		c = this.roundG( c, d, a, b, x[3], 14, 0xf4d50d87 ); // 27
		b = this.roundG( b, c, d, a, x[8], 20, 0x455a14ed ); // 28
		a = this.roundG( a, b, c, d, x[13], 5, 0xa9e3e905 ); // 29
		d = this.roundG( d, a, b, c, x[2], 9, 0xfcefa3f8 ); // 30
		c = this.roundG( c, d, a, b, x[7], 14, 0x676f02d9 ); // 31
		b = this.roundG( b, c, d, a, x[12], 20, 0x8d2a4c8a ); // 32

		// Round 3
		a = this.roundH( a, b, c, d, x[5], 4, 0xfffa3942 ); // 33
		d = this.roundH( d, a, b, c, x[8], 11, 0x8771f681 ); // 34
		c = this.roundH( c, d, a, b, x[11], 16, 0x6d9d6122 ); // 35
		b = this.roundH( b, c, d, a, x[14], 23, 0xfde5380c ); // 36
		a = this.roundH( a, b, c, d, x[1], 4, 0xa4beea44 ); // 37
		d = this.roundH( d, a, b, c, x[4], 11, 0x4bdecfa9 ); // 38
		c = this.roundH( c, d, a, b, x[7], 16, 0xf6bb4b60 ); // 39
		b = this.roundH( b, c, d, a, x[10], 23, 0xbebfbc70 ); // 40
		a = this.roundH( a, b, c, d, x[13], 4, 0x289b7ec6 ); // 41
		d = this.roundH( d, a, b, c, x[0], 11, 0xeaa127fa ); // 42
		c = this.roundH( c, d, a, b, x[3], 16, 0xd4ef3085 ); // 43
		b = this.roundH( b, c, d, a, x[6], 23, 0x04881d05 ); // 44
		a = this.roundH( a, b, c, d, x[9], 4, 0xd9d4d039 ); // 45
		d = this.roundH( d, a, b, c, x[12], 11, 0xe6db99e5 ); // 46
		c = this.roundH( c, d, a, b, x[15], 16, 0x1fa27cf8 ); // 47
		b = this.roundH( b, c, d, a, x[2], 23, 0xc4ac5665 ); // 48

		// Round 4
		a = this.roundI( a, b, c, d, x[0], 6, 0xf4292244 ); // 49
		d = this.roundI( d, a, b, c, x[7], 10, 0x432aff97 ); // 50
		c = this.roundI( c, d, a, b, x[14], 15, 0xab9423a7 ); // 51
		b = this.roundI( b, c, d, a, x[5], 21, 0xfc93a039 ); // 52
		a = this.roundI( a, b, c, d, x[12], 6, 0x655b59c3 ); // 53
		d = this.roundI( d, a, b, c, x[3], 10, 0x8f0ccc92 ); // 54
		c = this.roundI( c, d, a, b, x[10], 15, 0xffeff47d ); // 55
		b = this.roundI( b, c, d, a, x[1], 21, 0x85845dd1 ); // 56
		a = this.roundI( a, b, c, d, x[8], 6, 0x6fa87e4f ); // 57
		d = this.roundI( d, a, b, c, x[15], 10, 0xfe2ce6e0 ); // 58
		c = this.roundI( c, d, a, b, x[6], 15, 0xa3014314 ); // 59
		b = this.roundI( b, c, d, a, x[13], 21, 0x4e0811a1 ); // 60
		a = this.roundI( a, b, c, d, x[4], 6, 0xf7537e82 ); // 61
		d = this.roundI( d, a, b, c, x[11], 10, 0xbd3af235 ); // 62
		c = this.roundI( c, d, a, b, x[2], 15, 0x2ad7d2bb ); // 63
		b = this.roundI( b, c, d, a, x[9], 21, 0xeb86d391 ); // 64

		// These int additions wrap mod 2^32.
		useState.state[0] += a;
		useState.state[1] += b;
		useState.state[2] += c;
		useState.state[3] += d;

	} // transform()

	/**
	 * MD5 block update method. Continues an MD5 message-digest
	 * operation, processing another message block, and updating the
	 * context.
	 */
	private void update( Md5State useState, byte block[], int offset, int length )
	{
		// Clear shortcut cache
		this.finalState = null;

		// Check for an invalid size
		if ( ( length - offset ) > block.length )
		{
			length = block.length - offset;
		} // if

		// compute number of bytes mod 64
		int index = ( useState.count[0] >>> 3 ) & 0x3f;

		// update number of bits
		if ( ( useState.count[0] += ( length << 3 ) ) < ( length << 3 ) )
		{
			useState.count[1]++;
		} // if
		// Carries the top bits of length << 3 into the high word. For example, 2^29 bytes is 2^32
		// bits, which adds 1 here.
		useState.count[1] += ( length >>> 29 );

		int partialLength = 64 - index;
		int point;
		int i;

		// transform as many times as possible.
		if ( length >= partialLength )
		{
			// Copy as much as we can
			for ( i = 0; i < partialLength; i++ )
			{
				useState.buffer[i + index] = block[i + offset];
			} // for

			this.transform( useState, useState.buffer, 0 );
			for ( point = partialLength; ( point + 63 ) < length; point += 64 )
			{
				this.transform( useState, block, point );
			} // for

			index = 0;
		} // if ( ilen >= partialLength )
		else
		{
			point = 0;
		} // else

		// copy the left over data
		if ( point < length )
		{
			int only = point;
			for ( ; point < length; point++ )
			{
				// Leftover bytes go after those already buffered, starting at index. index is 0 if
				// a transform just ran.
				useState.buffer[index + point - only] = block[point + offset];
			} // for
		} // if
	} // update()

	/**
	 * Update the state with the contents of the byte buffer.
	 */
	private void updateBytes( byte src[], int length )
	{
		// Always reads from offset 0, so only the first length bytes of src are hashed.
		this.update( this.state, src, 0, length );
	} // updateBytes()

	/**
	 * Update the state with the contents of the String.
	 */
	public final void update( String source )
	{
		int length = source.length();
		byte[] buf = null;

		// getBytes() uses the platform default charset, so the digest of non-ASCII text can differ
		// between platforms.
		buf = source.getBytes();
		this.updateBytes( buf, buf.length );
	} // update()

	/**
	 * Encodes words into an array of bytes, least significant byte first.
	 */
	static private byte[] wordsToBytes( int[] input, int length )
	{
		byte[] output = new byte[length];
		for ( int i = 0, i1 = 0; i1 < length; i1 += 4, i++ )
		{
			output[i1] = (byte) ( ( input[i] ) & 0xff );
			output[i1 + 1] = (byte) ( ( input[i] >>> 8 ) & 0xff );
			output[i1 + 2] = (byte) ( ( input[i] >>> 16 ) & 0xff );
			output[i1 + 3] = (byte) ( ( input[i] >>> 24 ) & 0xff );
		} // for
		return output;
	} // wordsToBytes()

	/**
	 * MD5 finalization. Ends an MD5 message digest operation, writing
	 * the final message digest value.
	 */
	private synchronized byte[] finish()
	{
		// check for a cached value
		if ( this.finalState == null )
		{

			// Padding runs on a copy, so the running state is unchanged and more input can still
			// be added after digestHex().
			Md5State copy = new Md5State( this, this.state );
			// The length is captured before padding, because the padding update() calls advance
			// the count.
			byte[] bits = Md5Digest.wordsToBytes( copy.count, 8 );

			// compute number of bytes mod 64
			int index = ( copy.count[0] >>> 3 ) & 0x3f;

			// pad out to 56 mod 64
			this.update( copy, Md5Digest.PADDING, 0, ( ( index < 56 ) ? 56 : 120 ) - index );

			// append length in bits and transform
			this.update( copy, bits, 0, 8 );
			this.finalState = copy;
		} // if
		return Md5Digest.wordsToBytes( this.finalState.state, 16 );
	} // finish()

	/**
	 * Converts the 16 bytes from our state into a hex string, et voila.
	 */
	static private String toHex( byte[] bytes )
	{
		StringBuffer output = new StringBuffer( bytes.length * 2 );
		for ( int i = 0; i < bytes.length; i++ )
		{
			// Zero-pads single-digit bytes, so 0x0a becomes "0a" and 16 bytes always give 32
			// characters.
			if ( ( bytes[i] & 0xff ) < 0x10 )
			{
				output.append( "0" );
			}
			output.append( Long.toString( bytes[i] & 0xff, 16 ) );
		}
		return output.toString();
	} // toHex()

	/**
	 * Obtain the hex digest of the state.
	 */
	public final String digestHex()
	{
		return toHex( this.finish() );
	} // digestHex()

} // class Md5Digest
