/*
 * Handles a list tap in ProjectListActivity for the category passed in the activity's extras. When
 * AppState reports a purchase lock, it only shows the loading dialog. Otherwise it looks the
 * category up and searches an owned-items bundle for the category's SKU. A match marks the
 * category purchased, restarts the activity, shows a toast and resets picking. Without a match it
 * ends by showing the name dialog.
 */
package com.garvarel.pen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.babydrawing.cn.R;

import java.util.ArrayList;

import units.AppState;
import units.CategoryDatabase;
import units.Category;
import units.SoundPlayer;

class RestorePurchasesListener implements OnItemClickListener {
	final ProjectListActivity activity;
	
	RestorePurchasesListener(ProjectListActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		SoundPlayer.play(activity.context, R.raw.button);

		if(AppState.isPurchaseLocked()) {
			activity.showLoadingDialog();
		} else {
			CategoryDatabase adb = new CategoryDatabase(activity.context);
			// The extras must hold a "category" string that names a known category, because its
			// SKU and name are read later.
			Category category = adb.getCategoryByName(activity.extras.getString("category"));
			try {
				Bundle ownedItems = null;
				if (ownedItems == null) {
					// No owned-items bundle is available here, so the check below is always skipped
					throw new RuntimeException("Should not get here");
				}

				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					Log.d("ProjectListActivity", "restoreTransactions przed for w response 0" + ownedSkus + "purchaseDataList" + purchaseDataList);
					// The loop is bounded by the size of purchaseDataList but reads from
					// ownedSkus, so both lists are expected to line up index by index.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						String sku = ownedSkus.get(i);
						if(sku.equals(category.getSku())) {
							Log.d("PURCHASE", "ALREADY PURCHASED");
							adb.updatePurchased(category.getSku());
							activity.finish();
							activity.startActivity(activity.getIntent());
							Toast.makeText(activity.context, activity.getResources().getString(R.string.alreadyHaveCategory), Toast.LENGTH_SHORT).show();
							activity.picking = false;
							return;
						}
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			activity.showNameDialog(category.getName());

		}
	}
}
