/*
 * Stores a publication's id and name as a Realm record, with Gson mapping the JSON keys
 * publicationid and publicationname onto the private fields. The getters and setters route through
 * the Realm accessor pair, so they act on either the plain fields or a managed row.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMPublicationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMPublication extends RealmObject
		implements com_elvaria_ds_realm_RLMPublicationRealmProxyInterface
{
	/**
	 * The publication id is the primary key, so saving two publications with the same id targets
	 * the same stored row.
	 */
	@SerializedName("publicationid")
	@PrimaryKey
	private String mPublicationid;
	
	@SerializedName("publicationname")
	private String mPublicationname;

	public RLMPublication()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	
	public String getPublicationID()
	{
		return realmGet$mPublicationid();
	}
	
	public String getPublicationName()
	{
		return realmGet$mPublicationname();
	}

	public void setPublicationID(String publicationID)
	{
		realmSet$mPublicationid(publicationID);
	}
	
	public void setPublicationName(String publicationName)
	{
		realmSet$mPublicationname(publicationName);
	}

	@Override
	public String realmGet$mPublicationid()
	{
		return mPublicationid;
	}

	@Override
	public String realmGet$mPublicationname()
	{
		return mPublicationname;
	}

	@Override
	public void realmSet$mPublicationid(String mPublicationid)
	{
		this.mPublicationid = mPublicationid;
	}

	@Override
	public void realmSet$mPublicationname(String mPublicationname)
	{
		this.mPublicationname = mPublicationname;
	}
}
