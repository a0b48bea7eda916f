/*
 * Concatenates strings and objects into one buffer, with an optional separator between parts and a
 * replacement text for nulls. Objects are turned into text by stringOf and then appended by
 * appendPart, which is the only place the separator and nullText take effect. buildString is a
 * one-call form with no separator.
 */
package net.velvilia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StrBuilder 
{
	private StringBuilder buffer;
	
	private String separator = null;
	
	private String nullText = "";
	
	public StrBuilder()
	{
		this(128, null, "");
	}
	
	public StrBuilder(int capacity)
	{
		this(capacity, null, "");
	}
	
	public StrBuilder(int capacity, String separator)
	{
		this(capacity, separator, "");
	}
	
	public StrBuilder(int capacity, String separator, String nullText)
	{
		buffer = new StringBuilder(capacity);
		this.separator = separator;
		this.nullText = nullText;
	}
	
	private String stringOf(Object obj)
	{
		String ret = null;
		
		if(obj == null)
		{
			ret = nullText;
		}
		else if(obj instanceof String)
		{
			ret = (String)obj;
		}
		else if(obj instanceof Number)
		{
			ret = obj.toString();
		}
		else if(obj instanceof Throwable)
		{
			Throwable ex = (Throwable)obj;
			StringWriter eout = new StringWriter(128);
			ex.printStackTrace(new PrintWriter(eout));
			ret = eout.toString();
		}
		else
		{
			ret = obj.toString();
		}
		
		return ret;
	}
	
	/**
	 * No separator is used, and nulls become "", so buildString("x", null, 3) gives "x3".
	 */
	public static String buildString(Object... objects)
	{
		StrBuilder builder = new StrBuilder();
		builder.appendObjects(objects);
		return builder.toString();
	}
	
	private StrBuilder appendPart(String string)
	{
		// The separator goes in only after existing text. With separator ", " and nullText "",
		// appendAll("a", null, "b") gives "a, , b", but appendAll("", "b") gives just "b".
		if ((separator != null) && separator.length() > 0) {
			if (buffer.length() > 0) {
				buffer.append(separator);
			}
		}
		
		String text = (string == null) ? nullText : string;
		
	    buffer.append(text);
	    return this;
	}
	
	public StrBuilder appendAll(String... strings)
	{
		for(String string : strings)
		{
			appendPart(string);
		}
		return this;
	}
	
	public StrBuilder appendObjects(Object... objects)
	{
		for(Object object : objects)
		{
			appendPart(stringOf(object));
		}
		return this;
	}
	
	public StrBuilder appendStrings(String... strings)
	{
		return appendAll(strings);
	}
	
	public String toString()
	{
		return buffer.toString();
	}
}
