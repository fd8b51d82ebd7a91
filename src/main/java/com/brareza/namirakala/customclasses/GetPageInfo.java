package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.os.AsyncTask;

import com.brareza.namirakala.R;
import com.brareza.namirakala.items.PageInfoItem;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the shop what page a site link is, executed with the link and its title, and hands the
 * answer to the context. A link the shop does not know gets an empty type.
 */
public class GetPageInfo extends AsyncTask<String, Void, PageInfoItem> {

    private final Context context;

    public GetPageInfo(Context context) {
        this.context = context;
    }

    @Override
    protected PageInfoItem doInBackground(String... linkAndTitle) {
        String link = linkAndTitle[0];
        try {
            String url = GC.makeFullAddress(context.getString(R.string.page_info_url) + URLEncoder.encode(link, "UTF-8"), "", context);
            JSONObject json = new WebRequest().makeWebServiceCall(context, url, "GET");
            if (json != null)
                return new PageInfoItem(json.getString("type"), json.getString("id"), json.getString("title"), link);
        } catch (Exception e) {
            GC.monitorLog("GetPageInfo: " + e);
        }
        return new PageInfoItem("", "", linkAndTitle[1], link);
    }

    @Override
    protected void onPostExecute(PageInfoItem pageInfo) {
        ((GetInfo) context).getPageInfoFinished(pageInfo);
    }

    public interface GetInfo {
        void getPageInfoFinished(PageInfoItem pageInfo);
    }
}
