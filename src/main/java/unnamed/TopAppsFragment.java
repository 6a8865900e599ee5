/*
 * Shows a vertical list of top apps in a RecyclerView, taking entries from the first source that
 * has any. It checks the static ExitActivity.topApps list first, then the Top_App table of
 * StartActivity.database, and finally makes a POST to a server. The database and server paths both
 * rebuild ExitActivity.topApps, so later views reuse it without a new read. Each path that finds
 * entries ends by setting an AppsAdapter over that list.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import obnoro.apps.fingerlock.R;
import obnoro.apps.fingerlock.ads.ExitActivity;
import obnoro.apps.fingerlock.ads.StartActivity;

import java.util.ArrayList;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAppsFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // ExitActivity.topApps must be non-null here. A non-empty list skips both the database and
        // the network.
        if (ExitActivity.topApps.size() > 0) {
            recyclerView.setAdapter(new AppsAdapter(ExitActivity.topApps, getActivity()));
        } else {
            loadFromDatabase();
        }
        return view;
    }

    public void loadFromDatabase() {
        // Columns 1 to 6 are read as name, package, icon, banner, rate and download; column 0 is
        // skipped.
        Cursor cursor = StartActivity.database.rawQuery("SELECT * FROM Top_App", null);
        // An empty table hands over to the server. If rows are found, they replace the static
        // list.
        if (cursor.getCount() > 0) {
            ExitActivity.topApps = new ArrayList<>();
            while (cursor.moveToNext()) {
                AppItem obj = new AppItem();
                // The regex '+' matches two or more single quotes in a row and collapses them to
                // one, so "don''t" becomes "don't".
                obj.setAppName(cursor.getString(1).replaceAll("'+'", "'"));
                obj.setPackageName(cursor.getString(2).replaceAll("'+'", "'"));
                obj.setAppIcon(cursor.getString(3).replaceAll("'+'", "'"));
                obj.setAppBanner(cursor.getString(4).replaceAll("'+'", "'"));
                obj.setAppRate(cursor.getString(5).replaceAll("'+'", "'"));
                obj.setAppDownload(cursor.getString(6).replaceAll("'+'", "'"));
                ExitActivity.topApps.add(obj);
            }
            recyclerView.setAdapter(new AppsAdapter(ExitActivity.topApps, getActivity()));
        } else {
            fetchFromServer();
        }
        // Closed in both branches. fetchFromServer only queues a request and does not use the
        // cursor.
        cursor.close();
    }

    private void fetchFromServer() {
        JSONObject param = new JSONObject();
        try {
            // The request body is {"Category": <top_apps string resource>}.
            param.put("Category", getResources().getString(R.string.top_apps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint comes from Crypto.decrypt of a constant hex string, run on each call.
        String fetch_url = Crypto.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7782779EFB125B0E4DEBF813A97D1B7CF1DB06F9CAFB0F3D1522BED1BD625C9F1");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, fetch_url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) {
                    return; // the screen was left before the answer came
                }
                try {
                    // Any status other than "success" (compared ignoring case) shows a toast and
                    // keeps the current list.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jArray = response.getJSONArray("result");
                        // The list is replaced only after parsing. An entry missing a key throws,
                        // stops the loop and leaves the previous list with no adapter set.
                        ArrayList<AppItem> apps = new ArrayList<AppItem>();
                        for (int posit = 0; posit < jArray.length(); posit++) {
                            JSONObject jObj = jArray.getJSONObject(posit);
                            AppItem app = new AppItem();
                            app.setAppName(jObj.getString("app_name"));
                            app.setPackageName(jObj.getString("package_name"));
                            app.setAppIcon(jObj.getString("app_icon"));
                            app.setAppBanner(jObj.getString("app_banner"));
                            app.setAppRate(jObj.getString("app_rate"));
                            app.setAppDownload(jObj.getString("app_download"));
                            apps.add(app);
                        }
                        ExitActivity.topApps = apps;
                        recyclerView.setAdapter(new AppsAdapter(ExitActivity.topApps,getActivity()));
                    } else {
                        Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing status or result key, or a bad entry, only prints the stack trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and the list stays as it was.
                Log.i("e==>", " --error-- " + error.getMessage());
            }
        });

        // The timeout is 500000 ms per attempt, about 8.3 minutes, with Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue with the application context; Volley delivers the
        // response later on the main thread.
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }
}
