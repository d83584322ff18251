/*
 * Holds one link area of a page as a Realm record that Gson can fill straight from JSON, with each
 * field's JSON key set by its annotation. The realmGet$/realmSet$ pairs implement the Realm proxy
 * interface by reading and writing the plain fields. On a managed object, the Realm proxy subclass
 * overrides them so that values go to the database instead. RLMPage keeps these records in its
 * mLinks list.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMLink extends RealmObject implements com_elvaria_ds_realm_RLMLinkRealmProxyInterface
{
	/**
	 * link_id is the primary key, so two links with the same id map to one stored row. A plain
	 * insert of a duplicate fails, while an insert-or-update replaces the existing row.
	 */
	@SerializedName("link_id")
	@PrimaryKey
	public String linkID;

	@SerializedName("url")
	public String url;

	@SerializedName("coordinates")
	public String coordinates;

	@SerializedName("type")
	public String type;

	@SerializedName("description")
	public String description;

	@SerializedName("color")
	public String color;

	/**
	 * opacity is the only numeric field and is a primitive double, so a JSON record without
	 * opacity leaves it at 0.0.
	 */
	@SerializedName("opacity")
	public double opacity;

	/**
	 * x1, y1, x2 and y2 are kept as strings, not numbers, so any arithmetic on them needs the
	 * caller to parse them first.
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
	 * A proxy gets its Realm context injected here, before any accessor can run. A plain instance
	 * created for parsing skips this and keeps its values in its own fields.
	 */
	public RLMLink()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	@Override
	public String realmGet$color()
	{
		return color;
	}

	@Override
	public String realmGet$coordinates()
	{
		return coordinates;
	}

	@Override
	public String realmGet$description()
	{
		return description;
	}

	@Override
	public String realmGet$linkID()
	{
		return linkID;
	}

	@Override
	public double realmGet$opacity()
	{
		return opacity;
	}

	@Override
	public String realmGet$type()
	{
		return type;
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
	public void realmSet$color(String color)
	{
		this.color = color;
	}

	@Override
	public void realmSet$coordinates(String coordinates)
	{
		this.coordinates = coordinates;
	}

	@Override
	public void realmSet$description(String description)
	{
		this.description = description;
	}

	@Override
	public void realmSet$linkID(String linkID)
	{
		this.linkID = linkID;
	}

	@Override
	public void realmSet$opacity(double opacity)
	{
		this.opacity = opacity;
	}

	@Override
	public void realmSet$type(String type)
	{
		this.type = type;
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
