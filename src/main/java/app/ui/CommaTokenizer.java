/*
 * Splits a string into trimmed, comma separated tokens, where a segment ending in a backslash is
 * joined to the next one with a literal comma. hasNext sets the end of the next segment and
 * readSegment consumes it, so hasNext must run before each readSegment call.
 */
package app.ui;

public final class CommaTokenizer 
{
    private String input;
    private int offset; 
    private int end = -1; 
    private int length;

    public CommaTokenizer(String input) 
    {
        this.input = input;
        length = input.length();
    }

    public final boolean hasNext() 
    {
        if (offset >= length) 
        {
            return false;
        }
        end = input.indexOf(',', offset);
        if (end < 0) 
        {
            end = length;
        }
        return true;
    }
    
    /**
     * Returns the next comma separated token; a backslash before a comma escapes it.
     */
    public final String nextToken() 
    {        
        StringBuffer buf = new StringBuffer();
                
        while (hasNext()) 
        {                    
            String s = readSegment();
            // For "a\,b,c" the first segment "a\" becomes "a," and is joined with "b", giving
            // "a,b" and leaving "c" for the next call.
            if (s.endsWith("\\")) 
            {
                buf.append(s.substring(0, s.length() - 1));
                buf.append(',');
            } 
            else 
            {
                buf.append(s);
                break;
            }
        }
        
        return buf.toString().trim();
    }
    
    private String readSegment() 
    {        
        String result = input.substring(offset, end);        
        // Pre-incrementing skips the comma; at the final segment offset passes length, so hasNext
        // then returns false.
        offset = ++end;
        return result;
    }
}
