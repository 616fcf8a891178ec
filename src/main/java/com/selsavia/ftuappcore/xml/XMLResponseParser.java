package com.selsavia.ftuappcore.xml;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX parse of a server or asset response and hands every event to the given handler.
 */
public class XMLResponseParser
{
	private final DefaultHandler mHandler;

	public XMLResponseParser( DefaultHandler handler )
	{
		mHandler = handler;
	}

	public void Parse( InputSource is ) throws Exception
	{
		// A fresh parser for each call. Parse and I/O errors reach the caller, and the handler
		// keeps whatever it had gathered before the error.
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		parser.parse( is, mHandler );
	}
}
