/*
 * Lets the user pick a transfer pickup or drop-off point and returns by finishing. Typing three or
 * more characters sends an autocomplete query, and the returned points are split by type into up
 * to six sectioned lists, each backed by its own list field and adapter. A tap copies the point
 * into a new TransferDestinationModel and sets it as the from- or to-destination on the shared
 * user selection, depending on the "isFrom" extra. The selection is then persisted under "TD".
 * Before any results arrive, a list of up to ten recent picks stored under "TLSP" is shown
 * instead.
 */
package com.drateno.activity.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.types.ResponseTypes;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.EnumTransferPointTypes;
import com.drateno.models.transfer.TransferDestinationModel;
import com.drateno.service.models.transferautocomplete.AutoCompleteTransferPoints;
import com.drateno.service.models.transferautocomplete.TransferAutoCompleteRequestModel;
import com.drateno.service.models.transferautocomplete.TransferAutoCompleteResponse;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferListActivity extends BaseActivity {

	/**
	 * requestSequence is bumped on each qualifying text change and requestId on each request
	 * started. A response is applied only while the two counters are equal.
	 */
	public int requestSequence = 0;
	public int requestId = 0;

	/**
	 * Read from the "isFrom" extra in onCreate. True makes every selection path set the
	 * from-destination, and false sets the to-destination.
	 */
	public boolean searchingFrom;

	public ListView airportListView;
	public ListView hotelListView;
	public ListView cityListView;
	public ListView zoneListView;
	public ListView destinationListView;
	public ListView landmarkListView;
	public ListView recentListView;

	/**
	 * allPoints holds the points of the latest accepted response. groupResultsByType refills the
	 * six typed lists from it, and each typed list is the same object its section adapter indexes
	 * by row position when a row is tapped.
	 */
	public List<AutoCompleteTransferPoints> allPoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> airportPoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> hotelPoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> destinationPoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> cityPoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> zonePoints = new ArrayList<>();
	public List<AutoCompleteTransferPoints> landmarkPoints = new ArrayList<>();
	/**
	 * Stays null when nothing is stored. saveRecentDestination creates the list on first use.
	 */
	public List<TransferDestinationModel> recentDestinations = null;

	public TextView airportSectionView;
	public TextView hotelSectionView;
	public TextView citySectionView;
	public TextView zoneSectionView;
	public TextView destinationSectionView;
	public TextView landmarkSectionView;
	public TextView recentSearchView;

	public NestedScrollView listSectionsScroll;
	public ProgressBar progressBar;

	/**
	 * Portrait orientation lock
	 * @return boolean
	 */
	@Override
	public boolean isPortraitLocked() {
		// Phones are locked to portrait, while tablets may rotate.
		return !DeviceUtils.isTablet(getApplicationContext());
	}

	/**
	 * Screen Title
	 * @return String
	 */
	@Override
	public String getScreenTitle() {
		return getString(StringRes.action_transfer_search_point);
	}

	/**
	 * Layout ID
	 * @return int
	 */
	@Override
	public int getLayoutId() {
		return LayoutIds.activity_transfer_list;
	}

	/**
	 * onCreate Method
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry an extras bundle. A missing "isFrom" key reads as false,
		// which selects the to-destination.
		searchingFrom = getIntent().getExtras().getBoolean("isFrom");

		listSectionsScroll = (NestedScrollView) findViewById(ViewIds.nsv_listSections);
		progressBar = (ProgressBar) findViewById(ViewIds.pb_transfer);

		airportSectionView = (TextView) findViewById(ViewIds.tv_airportSection);
		hotelSectionView = (TextView) findViewById(ViewIds.tv_hotelSection);
		citySectionView = (TextView) findViewById(ViewIds.tv_citySection);
		zoneSectionView = (TextView) findViewById(ViewIds.tv_zoneSection);
		destinationSectionView = (TextView) findViewById(ViewIds.tv_destinationSection);
		landmarkSectionView = (TextView) findViewById(ViewIds.tv_landmarkSection);
		recentSearchView = (TextView) findViewById(ViewIds.tv_recentSearch);

		airportListView = (ListView) findViewById(ViewIds.lv_airportList);
		hotelListView = (ListView) findViewById(ViewIds.lv_hotelList);
		cityListView = (ListView) findViewById(ViewIds.lv_cityList);
		zoneListView = (ListView) findViewById(ViewIds.lv_zoneList);
		destinationListView = (ListView) findViewById(ViewIds.lv_destinationList);
		landmarkListView = (ListView) findViewById(ViewIds.lv_landmarkList);
		recentListView = (ListView) findViewById(ViewIds.lv_recentSearch);

		// Touching either the recent list or the results scroll runs the inherited
		// hideKeyboardOnTouch listener.
		recentListView.setOnTouchListener(hideKeyboardOnTouch);
		listSectionsScroll.setOnTouchListener(hideKeyboardOnTouch);

		EditText inputSearch = (EditText) findViewById(ViewIds.inputSearch);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

				// Queries shorter than three characters send nothing, and whatever was last
				// displayed stays on screen.
				if (cs.length() < 3) {
					return;
				}

				// aramalar birbirine karismamasi icin
				requestSequence++;
				// The results area is hidden and allPoints emptied until a new response is
				// grouped. If the response is empty, the area stays hidden.
				listSectionsScroll.setVisibility(View.GONE);
				allPoints.clear();
				// Any request still pending under the "transferAutoComplete" tag is cancelled
				// before the new query starts.
				RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("transferAutoComplete");
				// The query is trimmed and passed through StringUtils.encodeEnglish before it is
				// sent.
				startAutoComplete(StringUtils.encodeEnglish(cs.toString().trim(), false));
			}
		});

		// Tablets show the title bar whose close button finishes the screen, and phones show the
		// standard header instead.
		if (DeviceUtils.isTablet(getApplicationContext())) {
			findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
			findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
			findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
			findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
		}

		// Runs after every view field is bound, because it shows or hides recentListView and
		// recentSearchView.
		loadRecentSection();
	}

	/**
	 * Cancels pending autocomplete requests
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any autocomplete request still pending under the same tag cleared on each
		// keystroke.
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("transferAutoComplete");
	}

	/**
	 * saveRecentDestination Method
	 */
	public final void saveRecentDestination(TransferDestinationModel transferDestination) {
		// Entries are deduplicated by transfer code. A match leaves the list untouched, without
		// moving the entry to the front. An entry whose code is null never matches, so it is
		// always inserted.
		boolean alreadyExist = false;
		if (recentDestinations == null) {
			recentDestinations = new ArrayList<>();
		}
		for (TransferDestinationModel item : recentDestinations) {
			if (item.getTransferCode() != null && transferDestination.getTransferCode() != null) {
				if (item.getTransferCode().equals(transferDestination.getTransferCode())) {
					alreadyExist = true;
					break;
				}
			}
		}
		if (!alreadyExist) {
			// New picks go to the front. With ten stored entries and a new code, the list grows to
			// 11 and the last entry is dropped, keeping 10. The list is persisted only when it
			// changed.
			recentDestinations.add(0, transferDestination);
			if (recentDestinations.size() > 10) {
				recentDestinations.remove(recentDestinations.size() - 1);
			}
			saveObject(recentDestinations, "TLSP");
		}
	}

	/**
	 * loadRecentSection Method
	 */
	public final void loadRecentSection() {
		// On the first run the "TAD" flag is false, so any list stored under "TLSP" is cleared and
		// the flag is set. Later runs read whatever was saved since.
		if (!loadBoolean("TAD")) {
			saveString(null, "TLSP");
			saveBoolean(true, "TAD");
		}

		// The list is read back with the stored list type. A null or empty list hides both the
		// recent header and the list. Otherwise, rows call selectRecentItem with their position.
		recentDestinations = (List<TransferDestinationModel>) loadObject(ResponseTypes.transferDestinationListType, "TLSP");
		if (recentDestinations != null && recentDestinations.size() > 0) {
			RecentDestinationAdapter adapter = new RecentDestinationAdapter(this, LayoutIds.listitem_hotels_list, recentDestinations);
			recentListView.setAdapter(adapter);
		} else {
			recentListView.setVisibility(View.GONE);
			recentSearchView.setVisibility(View.GONE);
		}
	}

	/**
	 * Airport Point Adapter
	 */
	public class SimplePointAdapter extends ArrayAdapter<AutoCompleteTransferPoints> {

		/**
		 * The airport section adapter shows only the point name. The row's click handler goes to
		 * selectPoint, which reads airportPoints, the same list groupResultsByType passes in here.
		 */
		public List<AutoCompleteTransferPoints> items;

		public SimplePointAdapter(Context context, int resource, List<AutoCompleteTransferPoints> items) {
			super(context, resource, items);
			this.items = items;
		}

		/**
		 * Set Text for view
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, and a new row is inflated only when convertView is null.
			// The row root must be a LinearLayout for the cast that follows.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.listitem_hotels_list, parent, false);
			}

			LinearLayout listItem = (LinearLayout) v;
			// The click listener is reattached on every bind, so a recycled row reports the
			// position it now shows.
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPoint(position);
				}
			});

			AutoCompleteTransferPoints item = items.get(position);
			if (item != null) {
				TextView tvWhere = (TextView) v.findViewById(ViewIds.tv_where);

				if (item.getName() != null) {
					tvWhere.setText(String.format("%s", item.getName()));
				}
			}
			return v;
		}

		/**
		 * selectPoint Method
		 */
		public final void selectPoint(int position) {
			TransferDestinationModel selectedDestination = new TransferDestinationModel();
			// Fields are copied from airportPoints at the tapped position into a new model rather
			// than storing the point object itself.
			selectedDestination.setTransferCode(airportPoints.get(position).getId());
			selectedDestination.setTransferType(airportPoints.get(position).getType());
			selectedDestination.setTransferName(airportPoints.get(position).getName());
			selectedDestination.setDestinationName(airportPoints.get(position).getCountryName());

			if (searchingFrom) {
				networkState.getUserSelection().setFromDestination(selectedDestination);
			} else {
				networkState.getUserSelection().setToDestination(selectedDestination);
			}

			// The whole user selection is persisted under "TD", then the pick is added to the
			// recent list before the screen closes.
			saveObject(networkState.getUserSelection(), "TD");
			saveRecentDestination(selectedDestination);
			finish();
		}
	}

	/**
	 * Grouped Item Class
	 */
	public class SectionPointAdapter extends ArrayAdapter<AutoCompleteTransferPoints> {

		public List<AutoCompleteTransferPoints> items;
		/**
		 * sectionType is the number groupResultsByType assigns: 1 hotel, 2 city, 3 zone, 4
		 * destination, 5 landmark. selectGroupedItem uses it to choose which typed list to read.
		 */
		public int sectionType;

		public SectionPointAdapter(Context context, int resource, List<AutoCompleteTransferPoints> items, int selectedSectionType) {
			super(context, resource, items);
			this.items = items;
			sectionType = selectedSectionType;
		}

		/**
		 * Set Text for view
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.listitem_hotels_list, parent, false);
			}

			LinearLayout listItem = (LinearLayout) v;
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectGroupedItem(position, sectionType);
				}
			});

			AutoCompleteTransferPoints item = items.get(position);
			if (item != null) {
				TextView tvWhere = (TextView) v.findViewById(ViewIds.tv_where);

				if (item.getName() != null) {
					// Grouped rows show the name followed by the destination name, for example
					// "name - destination".
					tvWhere.setText(String.format("%s - %s", item.getName(), item.getDestinationName()));
				}
			}
			return v;
		}
	}

	/**
	 * Recent Destination Adapter
	 */
	public class RecentDestinationAdapter extends ArrayAdapter<TransferDestinationModel> {

		public List<TransferDestinationModel> items;

		public RecentDestinationAdapter(Context context, int resource, List<TransferDestinationModel> items) {
			super(context, resource, items);
			this.items = items;
		}

		/**
		 * Set Text for view
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.listitem_hotels_list, parent, false);
			}

			LinearLayout listItem = (LinearLayout) v;
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectRecentItem(position);
				}
			});

			TransferDestinationModel item = items.get(position);
			if (item != null) {
				TextView tvWhere = (TextView) v.findViewById(ViewIds.tv_where);
				String transferName;

				transferName = item.getTransferName();
				// Recent rows show "transferName, destinationName", and the destination part is
				// dropped when it is null.
				if (item.getDestinationName() != null) transferName += ", " + item.getDestinationName();

				tvWhere.setText(transferName);
			}
			return v;
		}
	}

	/**
	 * Select an item from a Grouped Section List
	 */
	public final void selectGroupedItem(int position, int sectionType) {
		TransferDestinationModel selectedDestination = new TransferDestinationModel();
		// Chooses the typed list matching the section number. Values 1 to 5 are the ones
		// groupResultsByType passes to SectionPointAdapter.
		if (sectionType == 1) {
			selectedDestination.setTransferCode(hotelPoints.get(position).getId());
			selectedDestination.setTransferType(hotelPoints.get(position).getType());
			selectedDestination.setTransferName(hotelPoints.get(position).getName());
			selectedDestination.setDestinationName(hotelPoints.get(position).getDestinationName());
		} else if (sectionType == 2) {
			selectedDestination.setTransferCode(cityPoints.get(position).getId());
			selectedDestination.setTransferType(cityPoints.get(position).getType());
			selectedDestination.setTransferName(cityPoints.get(position).getName());
			selectedDestination.setDestinationName(cityPoints.get(position).getDestinationName());
		} else if (sectionType == 3) {
			selectedDestination.setTransferCode(zonePoints.get(position).getId());
			selectedDestination.setTransferType(zonePoints.get(position).getType());
			selectedDestination.setTransferName(zonePoints.get(position).getName());
			selectedDestination.setDestinationName(zonePoints.get(position).getDestinationName());
		} else if (sectionType == 4) {
			selectedDestination.setTransferCode(destinationPoints.get(position).getId());
			selectedDestination.setTransferType(destinationPoints.get(position).getType());
			selectedDestination.setTransferName(destinationPoints.get(position).getName());
			selectedDestination.setDestinationName(destinationPoints.get(position).getDestinationName());
		} else if (sectionType == 5) {
			selectedDestination.setTransferCode(landmarkPoints.get(position).getId());
			selectedDestination.setTransferType(landmarkPoints.get(position).getType());
			selectedDestination.setTransferName(landmarkPoints.get(position).getName());
			selectedDestination.setDestinationName(landmarkPoints.get(position).getDestinationName());
		}

		if (searchingFrom) {
			networkState.getUserSelection().setFromDestination(selectedDestination);
		} else {
			networkState.getUserSelection().setToDestination(selectedDestination);
		}

		// Mirrors selectPoint: the selection is persisted under "TD", the pick is pushed onto the
		// recent list, and the screen closes.
		saveObject(networkState.getUserSelection(), "TD");
		saveRecentDestination(selectedDestination);
		finish();
	}

	/**
	 * Select an item from a Recent List
	 */
	public final void selectRecentItem(int position) {
		// The recent entry is copied into a new model. Unlike the search paths,
		// saveRecentDestination is not called, so the recent order stays as it was.
		TransferDestinationModel selectedDestination = new TransferDestinationModel();
		selectedDestination.setTransferCode(recentDestinations.get(position).getTransferCode());
		selectedDestination.setTransferName(recentDestinations.get(position).getTransferName());
		selectedDestination.setTransferType(recentDestinations.get(position).getTransferType());
		selectedDestination.setDestinationName(recentDestinations.get(position).getDestinationName());

		if (searchingFrom) {
			networkState.getUserSelection().setFromDestination(selectedDestination);
		} else {
			networkState.getUserSelection().setToDestination(selectedDestination);
		}

		saveObject(networkState.getUserSelection(), "TD");
		finish();
	}

	/**
	 * Start AutoComplete process
	 *  @param baseQuery
	 */
	public final void startAutoComplete(final String baseQuery) {

		// Bumped here to pair with the requestSequence bump made in onTextChanged; the response
		// handler compares the two. The progress bar stays visible until the success or error
		// callback runs.
		requestId++;
		progressBar.setVisibility(View.VISIBLE);

		TransferAutoCompleteRequestModel requestModel = new TransferAutoCompleteRequestModel();
		requestModel.setQuery(baseQuery);

		ApiRequests apiRequests = new ApiRequests(getApplicationContext());
		apiRequests.autoCompleteTransfer(requestModel, new Response.Listener<TransferAutoCompleteResponse.Response>() {
			@Override
			public void onResponse(TransferAutoCompleteResponse.Response response) {
				progressBar.setVisibility(View.GONE);

				// The secure check is applied for any non-null response, including responses with
				// no points or whose counters no longer match.
				if(response != null)
					AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

				// A response without points leaves the result lists as they were, and the results
				// scroll stays hidden from onTextChanged.
				if (response != null && response.getResult() != null && response.getResult().getPoints() != null && response.getResult().getPoints().size() > 0) {
					// Only when the counters match is allPoints replaced by the response's own
					// list and the sections redrawn.
					if (requestId == requestSequence) {
						allPoints = response.getResult().getPoints();
						groupResultsByType();
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				String errorMessage;
				// A null error falls back to the generic no-result message, and otherwise
				// ErrorMessages builds the text. No toast is shown once the activity is finishing.
				if (error == null) {
					errorMessage = getString(StringRes.warning_general_no_result);
				} else {
					errorMessage = ErrorMessages.getErrorMessage(error, getApplicationContext());
				}
				if(!isFinishing()) showToast(errorMessage);
			}
		});
	}

	/**
	 * Group results by type
	 */
	public final void groupResultsByType() {
		// All six lists are cleared before refilling, so results from an earlier query never mix
		// with the new ones.
		airportPoints.clear();
		hotelPoints.clear();
		cityPoints.clear();
		zonePoints.clear();
		destinationPoints.clear();
		landmarkPoints.clear();

		for (AutoCompleteTransferPoints allPoint : allPoints) {
			// Each point's type string is compared with the enum constant names. Points whose type
			// matches none of the six are dropped, and getType() must not return null.
			if (allPoint.getType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				airportPoints.add(allPoint);
			} else if (allPoint.getType().equals(EnumTransferPointTypes.HOTEL.toString())) {
				hotelPoints.add(allPoint);
			} else if (allPoint.getType().equals(EnumTransferPointTypes.CITY.toString())) {
				cityPoints.add(allPoint);
			} else if (allPoint.getType().equals(EnumTransferPointTypes.ZONE.toString())) {
				zonePoints.add(allPoint);
			} else if (allPoint.getType().equals(EnumTransferPointTypes.DESTINATION.toString())) {
				destinationPoints.add(allPoint);
			} else if (allPoint.getType().equals(EnumTransferPointTypes.LANDMARK.toString())) {
				landmarkPoints.add(allPoint);
			}
		}

		// Each non-empty list gets a fresh adapter, and HelperScrollView.getListViewSize runs on
		// the list once the adapter is set. An empty list hides both its header and its list.
		if (airportPoints != null && airportPoints.size() > 0) {
			SimplePointAdapter adapter = new SimplePointAdapter(this, LayoutIds.listitem_hotels_list, airportPoints);
			airportListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(airportListView);

			airportSectionView.setVisibility(View.VISIBLE);
			airportListView.setVisibility(View.VISIBLE);
		} else {
			airportListView.setVisibility(View.GONE);
			airportSectionView.setVisibility(View.GONE);
		}

		if (hotelPoints != null && hotelPoints.size() > 0) {
			// The trailing number is the sectionType that a tap on this list hands back to
			// selectGroupedItem.
			SectionPointAdapter adapter = new SectionPointAdapter(this, LayoutIds.listitem_hotels_list, hotelPoints, 1);
			hotelListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(hotelListView);

			hotelSectionView.setVisibility(View.VISIBLE);
			hotelListView.setVisibility(View.VISIBLE);
		} else {
			hotelListView.setVisibility(View.GONE);
			hotelSectionView.setVisibility(View.GONE);
		}

		if (cityPoints != null && cityPoints.size() > 0) {
			SectionPointAdapter adapter = new SectionPointAdapter(this, LayoutIds.listitem_hotels_list, cityPoints, 2);
			cityListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(cityListView);

			citySectionView.setVisibility(View.VISIBLE);
			cityListView.setVisibility(View.VISIBLE);
		} else {
			cityListView.setVisibility(View.GONE);
			citySectionView.setVisibility(View.GONE);
		}

		if (zonePoints != null && zonePoints.size() > 0) {
			SectionPointAdapter adapter = new SectionPointAdapter(this, LayoutIds.listitem_hotels_list, zonePoints, 3);
			zoneListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(zoneListView);

			zoneSectionView.setVisibility(View.VISIBLE);
			zoneListView.setVisibility(View.VISIBLE);
		} else {
			zoneListView.setVisibility(View.GONE);
			zoneSectionView.setVisibility(View.GONE);
		}

		if (destinationPoints != null && destinationPoints.size() > 0) {
			SectionPointAdapter adapter = new SectionPointAdapter(this, LayoutIds.listitem_hotels_list, destinationPoints, 4);
			destinationListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(destinationListView);

			destinationSectionView.setVisibility(View.VISIBLE);
			destinationListView.setVisibility(View.VISIBLE);
		} else {
			destinationListView.setVisibility(View.GONE);
			destinationSectionView.setVisibility(View.GONE);
		}

		if (landmarkPoints != null && landmarkPoints.size() > 0) {
			SectionPointAdapter adapter = new SectionPointAdapter(this, LayoutIds.listitem_hotels_list, landmarkPoints, 5);
			landmarkListView.setAdapter(adapter);
			HelperScrollView.getListViewSize(landmarkListView);

			landmarkSectionView.setVisibility(View.VISIBLE);
			landmarkListView.setVisibility(View.VISIBLE);
		} else {
			landmarkListView.setVisibility(View.GONE);
			landmarkSectionView.setVisibility(View.GONE);
		}

		// The results area is shown and the recent header and list are hidden together, so the two
		// never appear at once after a result.
		listSectionsScroll.setVisibility(View.VISIBLE);
		recentSearchView.setVisibility(View.GONE);
		recentListView.setVisibility(View.GONE);
	}
}
