/*
 * Shows a dialog-style list of the tour prices held in the daily tour session, with each row
 * showing a start date, a formatted total price with its currency, and a checkbox icon. Tapping a
 * row stores its position in selectedIndex and rebinds the list so that only that row shows as
 * checked. Continue returns the chosen index to the caller under the "index" extra with RESULT_OK,
 * while Close finishes without setting a result. The list is built only when the session holds at
 * least one price.
 */
package com.drateno.activity.dailytour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.core.recycler.RecyclerItemClickListener;
import app.session.DailyTourSession;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.dailytoursearch.TourPriceModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class DialogDailyTourPricesList extends BaseActivity {

	
	// selected tour-price index
	public int selectedIndex = 0;
	
	// property{searchCache}: the daily tour search session
	public DailyTourSession searchCache = DailyTourSession.getInstance();
	
	// property{adapter}: data-adapter for the prices-recyclerview
	public PricesAdapter adapter;
	
	
	/**
	 * returns selected tour-index to the calling activity
	 */
	public final void returnSelectedTour() {
		// return bundle-data
		Bundle bundle = new Bundle();
		// The result carries only the position in the session's tour price list, not the price
		// model itself.
		bundle.putInt("index", selectedIndex);		
		
		// encapsulate result-data
		Intent returnIntent = new Intent();
		returnIntent.putExtras(bundle);
		
		// end activity
		setResult(Activity.RESULT_OK, returnIntent);			
		finish();		
	}		
	
	
	/**
	 *  InnerClass - Adapters
	 */
	public class PricesAdapter extends RecyclerView.Adapter<PricesAdapter.PriceViewHolder> {
		
		public List<TourPriceModel> tourPrices;
		
		/**
		 * Start dates are shown as a two-digit day and month and a four-digit year, separated by
		 * dots, in the activity's locale.
		 */
		public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
		
		// holds user interface solid references
		public class PriceViewHolder extends RecyclerView.ViewHolder {
			
			// ui-components			
			public ImageView checkIcon;
			public TextView dateView, priceView;
			
			public PriceViewHolder(View itemView) {
				super(itemView);

				dateView = itemView.findViewById(ViewIds.tv_date);
				priceView = itemView.findViewById(ViewIds.tv_price);
				checkIcon = itemView.findViewById(ViewIds.iv_selectedTour);
			}			
		}
		
		
		public PricesAdapter(List<TourPriceModel> tourPrices) {
			this.tourPrices = tourPrices;
		}

		@Override
		public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.listitem_dailytour_prices, parent, false);		
	
			// create view holder
			PriceViewHolder holder = new PriceViewHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(PriceViewHolder viewHolder, final int position) {
			// data object
			TourPriceModel tourPrice = tourPrices.get(position);			

			// bind data to user interface
			viewHolder.dateView.setText(dateFormat.format(tourPrice.getStartDate()));
			// The price text is the activity's priceFormat output, a space and then the currency,
			// so if priceFormat yields "120.00" and the currency is "EUR", the row shows "120.00
			// EUR".
			viewHolder.priceView.setText(String.format("%s %s", priceFormat.format(tourPrice.getTotalPrice()), tourPrice.getCurrency()));
			// The check icon is chosen on every bind by comparing the row position with
			// selectedIndex, so a full rebind is enough to move the check.
			viewHolder.checkIcon.setBackgroundResource((selectedIndex == position) ? DrawableIds.ic_checkbox_checked : DrawableIds.ic_checkbox_unchecked);
		}
		
		@Override
		public int getItemCount() {
			return tourPrices.size();
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A restored instance finishes at once, so selectedIndex is never carried over from a
		// saved state.
		if(savedInstanceState != null){
			finish();
			return;
		}
				
		// prices list is shown only if the search returned prices		
		if(searchCache.getTourPrices() != null && searchCache.getTourPrices().size() > 0){
			RecyclerView recyclerView = findViewById(ViewIds.recyclerView_tourPrices);
			recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
			recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
					
			// data adapter
			adapter = new PricesAdapter(searchCache.getTourPrices());
			recyclerView.setAdapter(adapter);
			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
			    @Override public void onItemClick(View view, int position) {
			    	// selected index
					selectedIndex = position;
			    	// notifyDataSetChanged rebinds every row, which clears the previous check and
			    	// draws the new one.
			    	adapter.notifyDataSetChanged();
			    }
			}));		
		}		
		
		// close the dialog with no tour-selection
		findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// return the selected prices-list item to the caller
		findViewById(ViewIds.btnContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelectedTour();
			}
		});		
	}

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_dailytour_prices_list;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }
}
