/*
 * Subscription offer screen. It picks the offer settings from a remote-config JSON array, asks the
 * billing client for that product's details and launches the purchase flow from the start button.
 * onAttach parses the config and gives the activity a success callback that shows a toast and
 * returns to the previous fragment; onDetach replaces it with null. onViewCreated builds a
 * three-page feature pager that advances itself every four seconds. The one pending step lives in
 * handler; onResume starts it and onPause cancels it. The button texts are filled in only once the
 * asynchronous product query returns at least one result.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cleaner.phonebooster.batterysaver.Application;
import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.adapter.FeatureAdapter;
import cleaner.phonebooster.batterysaver.item.Feat;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;
import cleaner.phonebooster.batterysaver.util.UnivMethods;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsFragment extends Fragment {

    private MainActivity mainActivity;
    private FeatureAdapter featuresPagerAdapter;
    private Handler handler;
    private ViewPager2 featuresPager;
    private Button start;
    private JSONObject subscriptionData;
    SkuDetails subscriptionDetails;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        // Sent on every attach, before the config is parsed.
        UnivMethods.sendEvent(mainActivity, "purchase_try", null, null);
        try {
            JSONArray subscriptionsArray = new JSONArray(mainActivity.getRemoteConfig().getString(Const.FRC_SUBSCRIPTIONS));
            // Chooses an entry from the array using the stored conversion data and the saved
            // referrer, which is an empty string when none was saved. On a JSON error
            // subscriptionData stays null, and the reads in onViewCreated fall into their catch.
            subscriptionData = UnivMethods.getSubscriptionDataByTrigger(Application.conversionDataString,
                    PrefHelper.getString(mainActivity, Const.REFERRER, ""), subscriptionsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainActivity.subscribe(() -> {
            Toast.makeText(mainActivity, "Subscription successful", Toast.LENGTH_LONG).show();
            mainActivity.setPreviousFragment();
        });
    }

    @Override
    public void onDetach() {
        // Replaces the callback set in onAttach with null before detaching.
        mainActivity.subscribe(null);
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ArrayList<Feat> feats = new ArrayList<>();
        feats.add(new Feat("v2.zip", R.string.no_advertising));
        feats.add(new Feat("v3.zip", R.string.more_features));
        feats.add(new Feat("v1.zip", R.string.scan_analyze));
        featuresPagerAdapter = new FeatureAdapter(feats);
        PageIndicatorView pagerIndicatorView = mainActivity.findViewById(R.id.pager_indicator);
        // The count comes from the adapter, three pages here; the indicator and the pager are
        // looked up in the activity's view tree rather than in root.
        pagerIndicatorView.setCount(featuresPagerAdapter.getItemCount());
        featuresPager = mainActivity.findViewById(R.id.features_pager);
        featuresPager.setAdapter(featuresPagerAdapter);
        featuresPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change, whether swiped or automatic, syncs the indicator and restarts
                // the four-second timer, so a swipe postpones the next automatic advance.
                pagerIndicatorView.setSelection(position);
                changeFeatureWithDelay();
            }
        });
        String subscriptionId = null;
        String buttonText = null;
        String textUnderButton = null;
        // The keys are read in order, so one that is missing leaves it and every later value null.
        // Without a subscription id, the query below asks for an empty product list.
        try {
            subscriptionId = subscriptionData.getString(Const.SUB_SUBSCRIPTION_ID);
            buttonText = subscriptionData.getString(Const.SUB_BUTTON);
            textUnderButton = subscriptionData.getString(Const.SUB_TEXT_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        start = root.findViewById(R.id.start);
        List<String> productsToQuery = new ArrayList<>();
        if(subscriptionId != null){
            productsToQuery.add(subscriptionId);
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productsToQuery).setType(BillingClient.SkuType.SUBS);
        String finalButtonText = buttonText;
        String finalTextUnderButton = textUnderButton;
        // The listener answers asynchronously. Until it returns at least one product,
        // subscriptionDetails stays null and the views keep their layout text; only the first
        // returned product is used.
        mainActivity.billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> listOfSkuDetails) {
                        if(listOfSkuDetails != null && listOfSkuDetails.size() > 0){
                            TextView textUnderButtonText = root.findViewById(R.id.text_under_button);
                            subscriptionDetails = listOfSkuDetails.get(0);
                            Log.e("sku details", subscriptionDetails.getPrice());
                            UnivMethods.setTextFromRemoteConfig(start, finalButtonText, subscriptionDetails);
                            UnivMethods.setTextFromRemoteConfig(textUnderButtonText, finalTextUnderButton, subscriptionDetails);
                        }
                    }
                });
        start.setOnClickListener(view -> {
            UnivMethods.sendEvent(mainActivity, "premium_tap", null, null);
            // Builds the flow from whatever subscriptionDetails holds at tap time, as set by the
            // query callback above.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(subscriptionDetails)
                    .build();
            mainActivity.billingClient.launchBillingFlow(mainActivity, billingFlowParams).getResponseCode();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the auto-advance only when no step is pending; onPause sets handler to null, so
        // each resume restarts the timer.
        if (handler == null) {
            changeFeatureWithDelay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    // advances the pager to the next page, wrapping around to the first
    private void changeFeatureWithDelay() {
        // Removing before replacing keeps at most one advance pending, even when both onResume and
        // onPageSelected call this method.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(() -> {
            int itemCount = featuresPagerAdapter.getItemCount();
            int position = featuresPager.getCurrentItem();
            // With three pages, position 0 goes to 1, 1 goes to 2, and 2 (itemCount - 1) goes back
            // to 0. setCurrentItem then triggers onPageSelected, which schedules the next step.
            if (position != itemCount - 1) {
                position++;
            } else {
                position = 0;
            }
            featuresPager.setCurrentItem(position, true);
        }, 4000);
    }

}
