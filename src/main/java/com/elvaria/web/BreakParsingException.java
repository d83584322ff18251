/*
 * SAXException subtype that adds nothing to its superclass.
 */
package com.elvaria.web;

import org.xml.sax.SAXException;

public class BreakParsingException extends SAXException
{
}
