package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * A (very) poor-man's StreamTokenizer.  It reads delimiter-separated tokens out of a stream.  The
 * only settings are the delimiter set and trimming.  The only 'type' is string; nextBoolean and
 * nextInt parse the next token into other types.
 */
final public class TokenReader
{

	private InputStreamReader reader;
	
	private String buffer = new String();

	private char[] delimiters;
	public boolean trim;

	public TokenReader( InputStream inStream ) throws IllegalArgumentException
	{
		// The stream is always decoded as UTF-8.
		this( inStream, "UTF8" );
	} // constructor

	private TokenReader( InputStream inStream, String encoding ) throws IllegalArgumentException
	{
		String message = "";

		if ( inStream == null )
		{
			message = "PoorStreamTokenizer given null stream !!!";
		}
		else
		{
			try
			{
				this.reader = new InputStreamReader( inStream, encoding );
			}
			catch ( UnsupportedEncodingException e )
			{
				message = "PoorStreamTokenizer given illegal encoding: " + e;
			} // catch
		} // else

		// reader stays null when the stream is null or the encoding is unsupported. Both cases end
		// in an IllegalArgumentException.
		if ( this.reader == null )
		{
			LogFacade.logWarn( message );
			throw new IllegalArgumentException( message );
		} // if
	} // constructor

	public final void setDelimiters( String delims )
	{
		// Each character is a separate delimiter. With no delimiters set, the whole remaining
		// stream is read as one token.
		this.delimiters = delims.toCharArray();
	} // setDelimiters()

	public final String nextToken() throws IOException, EOFException
	{
		String tok;
		int i = 0;
		int nRead = 0;
		char[] chars = new char[100];
		int eoi;
		
		// Reads up to 100 characters at a time until a delimiter is buffered or read() returns 0
		// or less.
		while ( ( eoi = indexOfDelimiter( i ) ) < 0 )
		{
			i += nRead;
			nRead = this.reader.read( chars );
			
			if ( nRead <= 0 )
			{
				break;
			} // if
			
			buffer = buffer + new String( chars, 0, nRead );
		}

		// EOF is thrown only once both the stream and the buffer are exhausted. "a,,b," yields
		// "a", "", "b", then EOFException.
		if ( buffer.length() == 0 )
		{
			throw new EOFException();
		}
		
		if ( eoi >= 0 )
		{
			tok = buffer.substring( 0, eoi );
			// Drops just the one delimiter character; the text after it stays buffered for the
			// next call.
			buffer = buffer.substring( eoi + 1 );
		}
		else
		{
			tok = buffer;
			buffer = new String();
		} // else

		if ( this.trim )
		{
			// Trimming happens after splitting, so a token of only spaces becomes "".
			tok = tok.trim();
		} // if

		return tok;
	} // nextToken()

	/**
	 * Returns the index in the buffer of the first of the set delimeters, or -1, if no delimeters
	 * are set or found in the buffer.
	 * 
	 * @param offset Offset from which to search in the buffer.
	 */
	private int indexOfDelimiter( int offset )
	{
		final int MAX = Integer.MAX_VALUE;
		// Among all delimiters, the earliest match wins. MAX marks that nothing was found.
		int nearest = MAX;
		
		if ( this.delimiters == null )
		{
			nearest = -1;
		} // if
		else
		{
			for ( int i = this.delimiters.length; --i >= 0; )
			{
				final int found = this.buffer.indexOf( this.delimiters[i], offset );

				if ( found >= 0 )
				{
					if ( found < nearest )
					{
						nearest = found;
					} // if
				} // if
			} // for
			if ( nearest == MAX )
			{
				nearest = -1;
			}
		} // else
		return nearest;
	} // indexOfDelimeter()

	/**
	 * Parse the next token as a boolean.
	 */
	final public boolean nextBoolean() throws IOException, EOFException
	{
		return parseBoolean( nextToken() );
	} // nextBoolean()

	/**
	 * Parse the next token as an integer.
	 */
	final public int nextInt() throws IOException, EOFException
	{
		return parseInt( nextToken() );
	} // nextInt()

	/**
	 * Parses a boolean from the first character of the supplied String (t|T or f|F).
	 */
	static private boolean parseBoolean( String value ) throws IOException
	{
		boolean result = true;

		// Only the first character counts, so "TRUE" and "tx" both parse as true. An empty token
		// maps to 'N' and is rejected.
		switch ( value.length() > 0 ? value.charAt( 0 ) : 'N' )
		{
			case 'T':
			case 't':
			{
				break;
			}
			case 'F':
			case 'f':
			{
				result = false;
				break;
			}
			default:
			{
				throw new IOException( "Illegally formatted boolean value (" + value + ")" );
			} // default
		} // switch
		return result;
	} // parseBoolean

	/**
	 * Parses an integer from the supplied String.
	 */
	static private int parseInt( String value ) throws IOException
	{
		try
		{
			return Integer.parseInt( value );
		}
		catch ( NumberFormatException cnfe )
		{
			// Turned into an IOException so callers handle a single exception type. Surrounding
			// spaces fail unless trim is set.
			throw new IOException( "Illegally formatted int value (" + value + "): " + cnfe.getMessage() );
		} // catch
	} // parseInt()
	
} // class TokenReader
