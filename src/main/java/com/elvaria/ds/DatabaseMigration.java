/*
 * Upgrades the Realm schema one version at a time. Each step runs only when oldVersion equals its
 * starting version. The first step adds video and image link classes and attaches lists of them to
 * RLMPage, then advances oldVersion so the second step runs in the same call. The second step adds
 * a user info class and a coordinates field on RLMLink. newVersion is never read; the steps run
 * purely on oldVersion.
 */
package com.elvaria.ds;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Objects;

public class DatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // From version 0, video links and image links are created and each is attached to RLMPage
        // as a list.
        if (oldVersion == 0) {
            // Every coordinate and flag here is a String, and linkID is the primary key, so two
            // links with the same ID cannot coexist.
            RealmObjectSchema videoLinkSchema = schema.create("RLMVideoLink")
                    .addField("linkID", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("x1", String.class)
                    .addField("x2", String.class)
                    .addField("y1", String.class)
                    .addField("y2", String.class)
                    .addField("url", String.class)
                    .addField("mp4Url", String.class)
                    .addField("autoPopin", String.class)
                    .addField("autostart", String.class)
                    .addField("playloop", String.class);

            // requireNonNull makes a schema without RLMPage fail with NullPointerException, ending
            // the migration instead of silently skipping the list.
            Objects.requireNonNull(schema.get("RLMPage"))
                    .addRealmListField("mVideos", videoLinkSchema);

            RealmObjectSchema imageLinkSchema = schema.create("RLMImageLink")
                    .addField("linkID", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("x1", String.class)
                    .addField("x2", String.class)
                    .addField("y1", String.class)
                    .addField("y2", String.class)
                    .addField("z", int.class)
                    .addField("url", String.class)
                    .addField("imageurl", String.class)
                    .addField("description", String.class)
                    .addField("type", String.class);

            Objects.requireNonNull(schema.get("RLMPage"))
                    .addRealmListField("mImages", imageLinkSchema);

            // Advancing here lets the version-1 block below run too, so a version-0 database
            // receives both steps in order.
            oldVersion++;
        }

        // This step does not advance oldVersion, so a step placed after it would not run for
        // databases starting at version 0 or 1 unless an increment is added here.
        if (oldVersion == 1) {
            schema.create("RLMUserInfo")
                    .addField("idToken", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("familyName", String.class)
                    .addField("givenName", String.class)
                    .addField("locale", String.class)
                    .addField("name", String.class)
                    .addField("prefferedUserName", String.class)
                    .addField("sub", String.class)
                    .addField("updateAt", String.class)
                    .addField("description", String.class)
                    .addField("userType", String.class)
                    .addField("zoneInfo", String.class);

            // RLMLink must already exist in the schema, or requireNonNull throws.
            Objects.requireNonNull(schema.get("RLMLink"))
                    .addField("coordinates", String.class);
        }
    }
}
