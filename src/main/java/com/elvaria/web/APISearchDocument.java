/*
 * Runs a full-text search over one document through a web API and turns the XML reply into
 * SearchItem objects. executeAPI URL-encodes the query, builds the request URL and sends it with
 * WebService. A successful reply body goes to ParseTask, which parses it off the main thread with
 * SearchParser. The parsed list, or the error message, reaches the listener held in mListener
 * through onPostExecute.
 */
package com.elvaria.web;

import app.util.AppHelpers;

import android.os.AsyncTask;

import com.elvaria.core.AppContext;
import com.elvaria.ds.Document;
import com.elvaria.ds.Page;
import com.elvaria.ds.SearchItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class APISearchDocument
{
	/**
	 * Parses one reply string in the background; SearchParser fills mItems during doInBackground,
	 * and onPostExecute reads it once parsing ends.
	 */
	class ParseTask extends AsyncTask
	{
		private ArrayList<SearchItem> mItems = new ArrayList<>();

		private Document mDocument;

		@Override
		protected Object doInBackground(Object[] params)
		{
			// executeAPI passes exactly one string, the raw reply body.
			String result = ((String[])params)[0];

			String error = null;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			try
			{
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				try
				{
					// Turning off external entities keeps the parser from loading outside
					// resources named in the reply; a parser that rejects these features goes on
					// with its defaults.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXNotRecognizedException | SAXNotSupportedException e)
				{
					// The parser does not support switching off external entities
				}
				xr.setContentHandler(new SearchParser(mItems, mDocument));
				xr.parse(new InputSource(new StringReader(result)));
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
				error = e.getLocalizedMessage();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
				error = e.getLocalizedMessage();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				error = e.getLocalizedMessage();
			}

			// A null error means parsing finished and mItems is complete; otherwise it carries the
			// exception's message.
			return error;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			String error = (String)o;

			// onPostExecute runs on the main thread, so the listener callbacks happen there.
			if (error == null)
				mListener.onSuccess(mItems);
			else
				mListener.onError(error);
		}

		public ParseTask(Document doc)
		{
			mDocument = doc;
		}
	}

	private class SearchParser extends DefaultHandler
	{
		ArrayList<SearchItem> items;

		SearchItem currentItem;

		Document document;

		StringBuilder text;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			super.characters(ch, start, length);
			// SAX may deliver one element's text in several chunks, so pieces are appended rather
			// than assigned.
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			super.endElement(uri, localName, qName);

			if (qName.equals("thumbnail"))
			{
				currentItem.setThumbURL(text.toString());
			}
			else if (qName.equals("pagenum"))
			{
				currentItem.setPageNumber(Integer.parseInt(text.toString()));
			}
			else if (qName.equals("resulttext"))
			{
				currentItem.setResultText(text.toString());
			}
			else if (qName.equals("item"))
			{
				Page p = new Page();
				p.readPageForPageIndex(currentItem.getPageNumber());

				// The local file name is the last slash-separated part of the thumbnail URL; with
				// docID 42, page 3 and a URL ending in t3.jpg, the path becomes the app folder
				// followed by 42_3_t3.jpg.
				String[] thumbURLs = currentItem.getThumbURL().split("/");
				String prefix = AppContext.mFolderPath + document.getDocID() + "_" + currentItem.getPageNumber() + "_";
				currentItem.setThumbFullPath(
					AppHelpers
                        .newStringBuilderWith(prefix)
                        .append(thumbURLs[thumbURLs.length - 1])
						.toString());
				// The finished item goes into the list owned by ParseTask, and currentItem stays
				// null until the next item start tag.
				items.add(currentItem);
				currentItem = null;
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);
			text.setLength(0);

			if (qName.equals("item"))
			{
				currentItem = new SearchItem();
			}
		}

		public SearchParser(ArrayList<SearchItem> items, Document doc)
		{
			this.items = items;
			document = doc;
			text = new StringBuilder();
		}
	}

	/**
	 * Receives the parsed results or an error text for a search request.
	 */
	public abstract class SearchResultListener
	{
		protected abstract void onError(String strError);

		protected abstract void onSuccess(ArrayList<SearchItem> searchItems);
	}

	/**
	 * Replaced on each executeAPI call and read only when results arrive, so a pending request
	 * reports to the most recently set listener.
	 */
	private SearchResultListener mListener;

	public void executeAPI(final Document doc, SearchResultListener listener, String criteria)
	{
		mListener = listener;

		try
		{
			// Encodes the query for use in a URL; for example, red car becomes red+car.
			criteria = URLEncoder.encode(criteria, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			mListener.onError("Invalid search criteria");
			return;
		}

		StringBuilder strURL = AppHelpers.newStringBuilderWith("http://apiv1.search-api.example/?method=search&doc_id=");
        strURL.append(doc.getDocID())
				.append("&query=")
				.append(criteria)
				.append("&search=0");

		WebService service = new WebService(strURL.toString());
		// Parsing starts only after the HTTP request succeeds; transport failures go straight to
		// the listener.
		service.getRequest(service.new WebResultsHandler()
		{
			@Override
			protected void onSuccess(String result)
			{
				ParseTask task = new ParseTask(doc);
				task.execute(new String[]{result});
			}

			@Override
			protected void onFailure(String strError)
			{
				mListener.onError(strError);
			}
		});
	}

	public SearchResultListener getListener()
	{
		return mListener;
	}
}
