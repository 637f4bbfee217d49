/*
 * Supplies the sections of an about screen, built from JSON content that is fetched over HTTP with
 * Volley and kept in a file cache. The constructor reads the cache, so sections can exist before
 * any request is made. requestContents writes each response to the cache, parses it and tells the
 * listener, and on a network error it falls back to the cache. Parsing and buildSections both
 * replace the shared contents and sections fields. A null sections value means nothing usable has
 * been loaded.
 */
package app.notice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import cache.FileCache;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContent;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContents;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.utility.AppLog;

public class AppAboutManager {

    private static AppAboutManager instance;
    /**
     * Null until a parse succeeds; hasSections and findContent treat null as not loaded.
     */
    private List sections;
    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private ContentsListener listener;
    private ApplicationAboutContents contents;

    private AppAboutManager() {
        sections = null;
        listener = null;
        contents = null;
        loadCachedContents();
    }

    /**
     * Always produces four sections in this order: contract, external privacy policy, app privacy
     * policy and open-source licences. The second has an empty body and only points outside the
     * app, while the third and fourth also carry a bundled asset page. Each open-source entry
     * becomes its subject, a line break, its body and a blank line, for example
     * "Lib<br/>Text<br/><br/>".
     */
    private void buildSections() {
        sections = new ArrayList<>();
        
        // Each contract entry's body is followed by a blank line, so two entries give
        // "A<br/><br/>B<br/><br/>".
        String contractBody = "";
        for (ApplicationAboutContent content : contents.contract) {
            contractBody += content.getBody() + "<br/><br/>";
        }
        ApplicationAboutContent contractSection = new ApplicationAboutContent(
                MainApplication.getAppContext().getString(R.string.application_about_contract_title), 
                contractBody
        );
        sections.add(contractSection);
        
        ApplicationAboutContent papattoPolicySection = new ApplicationAboutContent(
                MainApplication.getAppContext().getString(R.string.application_about_privacy_policy_title), 
                ""
        );
        papattoPolicySection.assets_url = "https://www.company-site.example/corporate/privacy/";
        papattoPolicySection.is_external_source = true;
        sections.add(papattoPolicySection);

        String appPolicyBody = "";
        for (ApplicationAboutContent content : contents.privacy_policy) {
            appPolicyBody += content.getBody() + "<br/><br/>";
        }
        ApplicationAboutContent policySection = new ApplicationAboutContent(
                MainApplication.getAppContext().getString(R.string.application_about_app_privacy_policy_title),
                appPolicyBody
        );
        policySection.assets_url = "file:///android_asset/html/app_privacy.html";
        sections.add(policySection);

        String ossBody = "";
        for (ApplicationAboutContent content : contents.oss) {
            ossBody += content.getSubject() + "<br/>" + content.getBody() + "<br/><br/>";
        }
        ApplicationAboutContent ossSection = new ApplicationAboutContent(
                MainApplication.getAppContext().getString(R.string.application_about_oss_title), 
                ossBody
        );
        ossSection.assets_url = "file:///android_asset/html/oss_license.html";
        sections.add(ossSection);
    }

    public interface ContentsListener {
        void onContentsUpdated();

        void onLoadFailed();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static AppAboutManager getInstance() {
        if(instance == null) {
            synchronized (AppAboutManager.class) {
                if (instance == null) {
                    instance = new AppAboutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the cache file exists and parses. A missing file or a syntax error
     * clears both contents and sections, so old sections never outlive a failed reload.
     */
    private boolean loadCachedContents() {
        FileCache cache = new FileCache(MainApplication.getAppContext(), "applicationAboutContents.json");
        String cachedJson = cache.read();
        if (cachedJson != null) {
            contents = null;
            Gson decoder = new Gson();
            try {
                contents = decoder.fromJson(cachedJson, ApplicationAboutContents.class);
                buildSections();
                return true;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        contents = null;
        sections = null;
        return false;
    }

    private void notifyLoadFailed() {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * The listener receives onContentsUpdated even if parsing threw. In that case contents and
     * sections keep their earlier values.
     */
    private void onResponse(String response) {
        parseContents(response);
        if (listener != null) {
            listener.onContentsUpdated();
        }
    }

    private void parseContents(String json) {
        Gson decoder = new Gson();
        try {
            contents = decoder.fromJson(json, ApplicationAboutContents.class);
            buildSections();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the section title, which comes from string resources. Returns null before
     * sections are loaded or when no title matches.
     */
    public ApplicationAboutContent findContent(String subject) {
        if (sections != null) {
            for (Object object : sections) {
                ApplicationAboutContent content = (ApplicationAboutContent) object;
                if (content.getSubject().equals(subject)) {
                    return content;
                }
            }    
        }
        return null;
    }

    /**
     * Returns the live list, or null before anything has loaded.
     */
    public List getSections() {
        return sections;
    }

    public boolean hasSections() {
        return sections != null;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Each call creates its own request queue and stops it in both callbacks.
     */
    public void requestContents() {
        final RequestQueue requestQueue = Volley.newRequestQueue(MainApplication.getAppContext());
        requestQueue.start();
        requestQueue.add(new StringRequest(
                Request.Method.GET,
                "https://api.ringtone-service.example/papatto/v2/contract/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.log("check call response volley : %s", response);
                        // The raw response is cached before parsing, so even a body that fails to
                        // parse replaces the cached copy.
                        FileCache cache = new FileCache(MainApplication.getAppContext(), "applicationAboutContents.json");
                        cache.write(response, Context.MODE_WORLD_READABLE);
                        AppAboutManager.this.onResponse(response);
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fall back to the cached contents; report failure only if none can be read
                        if (!AppAboutManager.this.loadCachedContents()) {
                            AppAboutManager.this.notifyLoadFailed();
                        }
                        requestQueue.stop();
                    }
                }
        ));
    }

    public void setListener(ContentsListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener.
     */
    public void setContentsListener(ContentsListener listener) {
        setListener(listener);
    }

    /**
     * Fetches the contents from the server; on failure the cache is read again.
     */
    public void loadContents() {
        requestContents();
    }

    /**
     * A request already under way still finishes and updates the cache, but tells no one.
     */
    public void cancelLoading() {
        clearListener();
    }

    /**
     * Same as hasSections.
     */
    public boolean hasContents() {
        return hasSections();
    }

    /**
     * Same as getSections.
     */
    public List getContents() {
        return getSections();
    }

}
