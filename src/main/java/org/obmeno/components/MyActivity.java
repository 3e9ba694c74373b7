/*
 * Sets up a full-screen activity with no title bar, built on the shared head_foot layout, and
 * loads a banner ad into it. A tap on the QR image opens a popup. It also gives other code
 * helpers: toasts, builders for list and info AlertDialogs, a GET request through RestClient, a
 * connectivity check and a launcher for OpenWebPage. The alertDlg field is the one dialog the
 * lifecycle methods look after: onPause dismisses it, and onDestroy dismisses it and clears the
 * reference. The dialog builders only create dialogs, so the caller must call show() on the
 * result.
 */
package org.obmeno.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.OpenWebPage;
import org.obmeno.core.web.RequestMethod;
import org.obmeno.core.web.RestClient;

public class MyActivity extends Activity {

        Button fbBtn;
        Button gpBtn;
        Button rateBtn;
        Button tcBtn;

        public String TAG = "Mumbai77";
        /**
         * The one dialog the lifecycle methods close. A dialog held only in a local variable is
         * not dismissed on pause or destroy.
         */
        public AlertDialog alertDlg = null;
        
        /**
         * Copied from CONSTANTS so that code extending this class can read them without the
         * CONSTANTS prefix.
         */
        protected String NoInternet = CONSTANTS.NoInternet;
        protected String NetworkDelayMsg = CONSTANTS.NetworkDelayMsg;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // requestWindowFeature must run before setContentView, or Android throws.
                // FLAG_FULLSCREEN also hides the status bar.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                setContentView(R.layout.head_foot);
                // With FEATURE_NO_TITLE there may be no standard title view, so the null check
                // skips the recolouring instead of crashing.
                TextView tv = (TextView) findViewById(android.R.id.title);
                if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.headTitleClr2));
                }

                // Each tap builds a new dialog through showQRDialog, so repeated taps can stack
                // popups.
                findViewById(R.id.qrImageId).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                showQRDialog();
                        }
                });
        
//                start the google ad
                AdView adView = (AdView) this.findViewById(R.id.adView);
                // A default request with no targeting, sent once per onCreate, so each recreation,
                // such as a rotation, requests a new ad.
                AdRequest adRequest = new AdRequest();
                adView.loadAd(adRequest);

        }
        
        /**
         * Builds a fresh image_layout dialog owned by this activity that closes on back or on a
         * touch outside it. It is not stored in alertDlg, so onPause and onDestroy leave it alone.
         */
        protected void showQRDialog() {
                
                Dialog dlg = new Dialog(this, R.style.ThemeDialogCustom);
                dlg.setCanceledOnTouchOutside(true);
                dlg.setContentView(R.layout.image_layout);
                dlg.setOwnerActivity(MyActivity.this);
                dlg.setCancelable(true);
                dlg.show();
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                                
                        }
                });
        }

        @Override
        public void onDestroy() {
                // The isShowing check avoids dismissing a dialog that is already closed. Clearing
                // the field afterwards makes a later check see no dialog.
                if (alertDlg != null && alertDlg.isShowing()) {
                        alertDlg.dismiss();
                }
                alertDlg = null;

                super.onDestroy();
        }

        @Override
        public void onPause() {
                super.onPause();

                // Dismisses without clearing the field, so the same dialog object can be shown
                // again after resume.
                if (alertDlg != null) {
                        alertDlg.dismiss();
                }
        }

        public void showLongToast(String msg) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        public void showShortToast(String msg) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Inflates two_item_list_layout and fills its ListView with one row per string in items. A
         * tap calls clickListener with the row position, for example 1 for items[1]. The dialog
         * closes on back or on a touch outside it. vg supplies layout parameters only:
         * attachToRoot is false, and if the current layout lacks twoItemListLayId, vg is null and
         * the XML root parameters are dropped.
         */
        public AlertDialog create2ItemListAlertDialog(String title, String[] items,
                        AdapterView.OnItemClickListener clickListener) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                ViewGroup vg = (ViewGroup) findViewById(R.id.twoItemListLayId);
                LinearLayout view = (LinearLayout) layoutInflater.inflate(
                                R.layout.two_item_list_layout, vg, false);
                TextView titleTv = (TextView) view.findViewById(R.id.twoItemListTitTv);
                titleTv.setText(title);
                        ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
                                        R.layout.list_item, R.id.listRowView, items);
                        ListView listView = (ListView) view.findViewById(R.id.twoItemList);
                listView.setAdapter(ad);
                // Single choice mode keeps the tapped row checked. The selection itself reaches
                // the caller only through clickListener.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(clickListener);

                AlertDialog.Builder scrnDlg = new AlertDialog.Builder(this);
                scrnDlg.setView(view);
                AlertDialog adg = scrnDlg.create();
                adg.setCanceledOnTouchOutside(true);
                adg.setCancelable(true);

                return adg;
        }

        /**
         * Same list dialog as create2ItemListAlertDialog but built from gen_list_layout, with no
         * explicit setCanceledOnTouchOutside call. Its window is stretched across the screen and
         * pinned near the top.
         */
        public AlertDialog createAlertDialog(String title, String[] items,
                        AdapterView.OnItemClickListener clickListener) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                ViewGroup vg = (ViewGroup) findViewById(R.id.genListLayId);
                LinearLayout view = (LinearLayout) layoutInflater.inflate(
                                R.layout.gen_list_layout, vg, false);
                TextView titleTv = (TextView) view.findViewById(R.id.genListTitTv);
                titleTv.setText(title);
                                ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
                                                R.layout.list_item, R.id.listRowView, items);
                ListView listView = (ListView) view.findViewById(R.id.genList);
                listView.setAdapter(ad);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(clickListener);

                AlertDialog.Builder scrnDlg = new AlertDialog.Builder(this);
                scrnDlg.setView(view);
                AlertDialog adg = scrnDlg.create();
                adg.setCancelable(true);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                // Copying the current attributes first means only width, y and gravity change.
                // Everything else, such as the window type, is kept.
                wmlp.copyFrom(adg.getWindow().getAttributes());
                wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // With TOP gravity, y is an offset from the top edge, so the dialog sits 5 pixels
                // below it.
                wmlp.y = 5;
                wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                adg.getWindow().setAttributes(wmlp);

                return adg;
        }

        /**
         * Puts title and message into info_layout's own text views. The dialog's title bar always
         * reads "Train Details", whatever title is passed.
         */
        public AlertDialog createInfoAlertDialog(String title, String message) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // A null parent means the root's XML layout parameters are ignored, and the view
                // is sized by the dialog.
                LinearLayout view = (LinearLayout) layoutInflater.inflate(
                                R.layout.info_layout, null);

                TextView titleTv = (TextView) view.findViewById(R.id.infoTitTv);
                titleTv.setText(title);
                TextView msgTv = (TextView) view.findViewById(R.id.infoMsgTv);
                msgTv.setText(message);

                AlertDialog.Builder scrnDlg = new AlertDialog.Builder(this);
                scrnDlg.setView(view);
                TextView tv = new TextView(MyActivity.this);
                tv.setText("Train Details");
                tv.setTextColor(getResources().getColor(R.color.resultTitleClr));
                tv.setTextSize(16.0f);
                scrnDlg.setCustomTitle(tv);

                AlertDialog adg = scrnDlg.create();
                adg.setCancelable(true);

                return adg;
        }

        /**
         * Adds each Params as a query parameter in list order, sends a GET on the calling thread,
         * and returns RestClient's response text. An empty list sends no parameters.
         */
        public String getDataFromServer(String url, ArrayList<Params> parms) {
                RestClient client = new RestClient(url);

                for (int i = 0; i < parms.size(); i++) {
                        Params p = parms.get(i);
                        client.AddParam(p.getKey(), p.getValue());
                }

                // Whatever Execute throws is caught here, and the method still returns
                // client.getResponse().
                try {
                        client.Execute(RequestMethod.GET);
                } catch (Exception e) {

                }

                return client.getResponse();
        }

        public boolean isNetworkAvailable() {
                ConnectivityManager cv = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = cv.getActiveNetworkInfo();
                // getActiveNetworkInfo is null when no network is active. isConnectedOrConnecting
                // is also true while a link is still coming up, so true does not promise data can
                // flow yet.
                return activeNetworkInfo != null
                                && activeNetworkInfo.isConnectedOrConnecting();
        }

        public void openWebPage(String url) {
                Intent i = new Intent(this, OpenWebPage.class);
                // The address travels to OpenWebPage as a String extra under the key "url".
                i.putExtra("url", url);
                startActivity(i);
        }
}
