/*
 * Fetches app data from two remote services and hands the results back asynchronously. The
 * publication list arrives as XML from a GET request through WebService. It is parsed with SAX by
 * PublicationsListParser and delivered to a PublicationsListListener. Settings come through
 * Retrofit configured with SettingsSerializer, and the stored app region picks both the feed name
 * and the localized publisher string sent with the request. The result is wrapped in a DataWrapper
 * that carries either the Settings or the Throwable, and is published through LiveData by one
 * entry point and through a SettingsCallback by the other.
 */
package com.elvaria.web.repositories;

import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaria.R;
import com.elvaria.core.AppConstants;
import com.elvaria.core.AppContext;
import com.elvaria.ds.Settings;
import com.elvaria.utils.PreferenceHelper;
import com.elvaria.viewModels.DataWrapper;
import com.elvaria.web.WebService;
import com.elvaria.web.serializers.PublicationsListParser;
import com.elvaria.web.serializers.SettingsSerializer;
import com.elvaria.web.services.APIGetSettingsService;
import com.yariksoffice.lingver.Lingver;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SettingsRepository extends BaseLoadingRepository{
    /**
     * Results and parse errors reach the listener rather than a return value, so the method
     * returns before any data exists.
     */
    public void executePublicationsListAPI(String publisherID, PublicationsListParser.PublicationsListListener listener){

        Log.e("hereurl", "hereurl http://apiv1.publisher-service.example/?method=get_publication_list");

        // The publisher ID is URI-encoded, so characters such as spaces or ampersands in it stay
        // inside the publisher_id parameter instead of splitting the query string.
        WebService webService = new WebService("http://apiv1.publisher-service.example/?method=get_publication_list&publisher_id=" + Uri.encode(publisherID));




        // WebResultsHandler is an inner class of WebService, so it has to be created through this
        // webService instance.
        webService.getRequest(webService.new WebResultsHandler() {
            @Override
            protected void onSuccess(String responseXML) {
                    AppConstants.longInfo("response is : " + responseXML);
                SAXParserFactory factory = SAXParserFactory.newInstance();

                // Parser setup, SAX and read errors all go to listener.onFailure with the
                // exception's localized message, so each response ends in either onSuccess or
                // onFailure.
                try {

                    XMLReader reader = factory.newSAXParser().getXMLReader();
                    // never resolve external entities from the response
                    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                    PublicationsListParser handler = new PublicationsListParser(listener);
                    reader.setContentHandler(handler);
                    // parse runs synchronously, so handler.publications is complete when it
                    // returns and can be handed straight to the listener below.
                    reader.parse(new InputSource(new StringReader(responseXML)));

                    AppConstants.longInfo("document parsed succedded" + handler.publications);
                    listener.onSuccess(handler.publications);

                } catch (ParserConfigurationException | SAXException | IOException e) {
                    e.printStackTrace();
                    listener.onFailure(e.getLocalizedMessage());
                }
            }

            @Override
            protected void onFailure(String error) {
                listener.onFailure(error);
            }
        });

    }


    /**
     * Returns the LiveData at once with no value; it receives one DataWrapper when the enqueued
     * call finishes. Retrofit on Android runs callbacks on the main thread, which setValue
     * requires.
     */
    public LiveData<DataWrapper<Settings>> executeSettings() {
        MutableLiveData<DataWrapper<Settings>> settingsLiveData = new MutableLiveData<>();
        DataWrapper<Settings> dataWrapper = new DataWrapper<>();

        Retrofit retrofit = getRetrofitInstance(Settings.class, new SettingsSerializer(), "https://files.publisher-service.example/");

        APIGetSettingsService settingsService = retrofit.create(APIGetSettingsService.class);

        // Any region value other than "US_REGION" is treated as non-US, both for the feed name and
        // for the publisher string.
        String appRegion = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext));

        // Here every non-US region uses the generic localized_publisher_name, unlike
        // executeSettingsWithCallback, which splits non-US regions by language.
        int publisherStrResId = appRegion.equals("US_REGION") ?
                R.string.localized_publisher_name_us :
                R.string.localized_publisher_name;

        Call<Settings> responseCall =
                settingsService.getSettings(appRegion.equals("US_REGION") ?
                                "HunterDouglas" :
                                "HunterDouglasCA",

                        AppContext.mcontext.getString(publisherStrResId),
                        defaultTimeStamp());


        // Network and conversion failures arrive in onFailure with a Throwable. Non-2xx HTTP
        // responses arrive in onResponse with body() null, so the wrapper then holds null data and
        // no throwable.
        responseCall.enqueue(new Callback<Settings>() {
            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                Log.d("Constraints", "Failed search: " + t.toString());
                dataWrapper.setThrowable(t);
                settingsLiveData.setValue(dataWrapper);
            }

            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                Settings settings = response.body();
                dataWrapper.setData(settings);

                settingsLiveData.setValue(dataWrapper);
                Log.d("Constraints", "Settings Loaded: " + settings);
            }
        });
        return settingsLiveData;
    }

    /**
     * Receives the finished DataWrapper from executeSettingsWithCallback, whose callback is typed
     * with the raw DataWrapper.
     */
    public interface SettingsCallback<T>{
        void onResponse(T dataWrapper);
    }

    /**
     * Sends the same request as executeSettings, but hands the wrapper to callback instead of
     * LiveData and picks the publisher string by language for non-US regions.
     */
    public void executeSettingsWithCallback(final SettingsCallback<DataWrapper> callback) {
        DataWrapper<Settings> dataWrapper = new DataWrapper<>();

        Retrofit retrofit = getRetrofitInstance(Settings.class, new SettingsSerializer(), "https://files.publisher-service.example/");

        APIGetSettingsService settingsService = retrofit.create(APIGetSettingsService.class);

        String appRegion = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(AppContext.mcontext));

        // choose localized publisher string by passing corresponding resource id
        int publisherStrResId;
        if (appRegion.equals("US_REGION")) {
            publisherStrResId = R.string.localized_publisher_name_us;
        } else {
            // Example: a non-US region with language "en" uses localized_publisher_name_ca, while
            // any other language, such as "fr" or "de", uses localized_publisher_name_fr.
            if (Lingver.getInstance().getLanguage().equals("en")) {
                publisherStrResId = R.string.localized_publisher_name_ca;
            } else {
                publisherStrResId = R.string.localized_publisher_name_fr;
            }
        }
        Call<Settings> responseCall =
                settingsService.getSettings(appRegion.equals("US_REGION") ?
                                "HunterDouglas" :
                                "HunterDouglasCA",

                        AppContext.mcontext.getString(publisherStrResId),
                        defaultTimeStamp());


        responseCall.enqueue(new Callback<Settings>() {
            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                Log.d("Constraints", "Failed search: " + t.toString());
                AppConstants.longInfo("Settings Loaded Failed" + t.toString());
                dataWrapper.setThrowable(t);
                callback.onResponse(dataWrapper);
            }

            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                Settings settings = response.body();
                dataWrapper.setData(settings);
                Log.d("Constraints", "Settings Loaded: " + settings);
                Log.d("Constraints", "Settings Loaded response: " + response);
                callback.onResponse(dataWrapper);
            }
        });
    }


}
