/*
 * Keeps a user's profile as a Realm record keyed by idToken. Gson fills the profile fields from
 * JSON keys such as sub, given_name and preferred_username. The realmGet$/realmSet$ pairs
 * implement the Realm proxy interface over the public fields, and a managed proxy overrides them
 * to reach the stored row.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMUserInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMUserInfo extends RealmObject
		implements com_elvaria_ds_realm_RLMUserInfoRealmProxyInterface
{
	/**
	 * idToken is the primary key but has no SerializedName, so Gson fills it only from a JSON key
	 * literally named idToken. Otherwise it must be set before saving, and records sharing a token
	 * map to one row.
	 */
	@PrimaryKey
	public String idToken;

	@SerializedName("sub")
	public String sub;
 	
	@SerializedName("name")
	public String name;
 	
	@SerializedName("description")
	public String description;

	@SerializedName("given_name")
	public String givenName;
	
	@SerializedName("family_name")
	public String familyName;

	/**
	 * The field name prefferedUserName is also used by its accessor pair and the proxy interface.
	 * Renaming it means renaming all three together.
	 */
	@SerializedName("preferred_username")
	public String prefferedUserName;
	
	@SerializedName("locale")
	public String locale;
	
	/**
	 * updated_at is kept as a string, so no date parsing or time zone handling happens in this
	 * class.
	 */
	@SerializedName("updated_at")
	public String updateAt;
	
	@SerializedName("zoneinfo")
	public String zoneInfo;
	
	@SerializedName("user_type")
	public String userType;

	/**
	 * Only proxy instances get their Realm context injected. An instance built for parsing keeps
	 * its values in the public fields until it is saved.
	 */
	public RLMUserInfo()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	@Override
	public String realmGet$description()
	{
		return description;
	}

	@Override
	public String realmGet$familyName()
	{
		return familyName;
	}

	@Override
	public String realmGet$givenName()
	{
		return givenName;
	}

	@Override
	public String realmGet$idToken()
	{
		return idToken;
	}

	@Override
	public String realmGet$locale()
	{
		return locale;
	}

	@Override
	public String realmGet$name()
	{
		return name;
	}

	@Override
	public String realmGet$prefferedUserName()
	{
		return prefferedUserName;
	}

	@Override
	public String realmGet$sub()
	{
		return sub;
	}

	@Override
	public String realmGet$updateAt()
	{
		return updateAt;
	}

	@Override
	public String realmGet$userType()
	{
		return userType;
	}

	@Override
	public String realmGet$zoneInfo()
	{
		return zoneInfo;
	}

	@Override
	public void realmSet$description(String description)
	{
		this.description = description;
	}

	@Override
	public void realmSet$familyName(String familyName)
	{
		this.familyName = familyName;
	}

	@Override
	public void realmSet$givenName(String givenName)
	{
		this.givenName = givenName;
	}

	@Override
	public void realmSet$idToken(String idToken)
	{
		this.idToken = idToken;
	}

	@Override
	public void realmSet$locale(String locale)
	{
		this.locale = locale;
	}

	@Override
	public void realmSet$name(String name)
	{
		this.name = name;
	}

	@Override
	public void realmSet$prefferedUserName(String prefferedUserName)
	{
		this.prefferedUserName = prefferedUserName;
	}

	@Override
	public void realmSet$sub(String sub)
	{
		this.sub = sub;
	}

	@Override
	public void realmSet$updateAt(String updateAt)
	{
		this.updateAt = updateAt;
	}

	@Override
	public void realmSet$userType(String userType)
	{
		this.userType = userType;
	}

	@Override
	public void realmSet$zoneInfo(String zoneInfo)
	{
		this.zoneInfo = zoneInfo;
	}
}
