/*
 * Describes one video area on a page as a Realm record that Gson fills from JSON. It holds two
 * URLs, position values and three playback settings, all as strings. The realmGet$/realmSet$ pairs
 * read and write the public fields, and a managed proxy overrides them to use the database.
 * RLMPage keeps these records in its mVideos list.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMVideoLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMVideoLink extends RealmObject
		implements com_elvaria_ds_realm_RLMVideoLinkRealmProxyInterface
{
	/**
	 * link_id is the primary key, shared in name with RLMLink but held in a separate table. Saving
	 * two videos with one id targets the same row.
	 */
	@SerializedName("link_id")
	@PrimaryKey
	public String linkID;

	@SerializedName("url")
	public String url;

	/**
	 * mp4_url is stored alongside url as its own value. Neither is derived from the other.
	 */
	@SerializedName("mp4_url")
	public String mp4Url;

	/**
	 * As in RLMLink, the x and y values are strings, so a caller must parse them before doing any
	 * arithmetic.
	 */
	@SerializedName("x1")
	public String x1;

	@SerializedName("y1")
	public String y1;

	@SerializedName("x2")
	public String x2;

	@SerializedName("y2")
	public String y2;

	/**
	 * autostart, autoPopin and playloop are stored as strings, not booleans, so any check on them
	 * is a text comparison. A missing key leaves the field null.
	 */
	@SerializedName("autostart")
	public String autostart;

	@SerializedName("autoPopin")
	public String autoPopin;

	@SerializedName("playloop")
	public String playloop;

	/**
	 * Injection runs only for proxy instances. A plain instance made for parsing leaves every
	 * field null until it is set.
	 */
	public RLMVideoLink()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	@Override
	public String realmGet$autoPopin()
	{
		return autoPopin;
	}

	@Override
	public String realmGet$autostart()
	{
		return autostart;
	}

	@Override
	public String realmGet$linkID()
	{
		return linkID;
	}

	@Override
	public String realmGet$mp4Url()
	{
		return mp4Url;
	}

	@Override
	public String realmGet$playloop()
	{
		return playloop;
	}

	@Override
	public String realmGet$url()
	{
		return url;
	}

	@Override
	public String realmGet$x1()
	{
		return x1;
	}

	@Override
	public String realmGet$x2()
	{
		return x2;
	}

	@Override
	public String realmGet$y1()
	{
		return y1;
	}

	@Override
	public String realmGet$y2()
	{
		return y2;
	}

	@Override
	public void realmSet$autoPopin(String autoPopin)
	{
		this.autoPopin = autoPopin;
	}

	@Override
	public void realmSet$autostart(String autostart)
	{
		this.autostart = autostart;
	}

	@Override
	public void realmSet$linkID(String linkID)
	{
		this.linkID = linkID;
	}

	@Override
	public void realmSet$mp4Url(String mp4Url)
	{
		this.mp4Url = mp4Url;
	}

	@Override
	public void realmSet$playloop(String playloop)
	{
		this.playloop = playloop;
	}

	@Override
	public void realmSet$url(String url)
	{
		this.url = url;
	}

	@Override
	public void realmSet$x1(String x1)
	{
		this.x1 = x1;
	}

	@Override
	public void realmSet$x2(String x2)
	{
		this.x2 = x2;
	}

	@Override
	public void realmSet$y1(String y1)
	{
		this.y1 = y1;
	}

	@Override
	public void realmSet$y2(String y2)
	{
		this.y2 = y2;
	}
}
