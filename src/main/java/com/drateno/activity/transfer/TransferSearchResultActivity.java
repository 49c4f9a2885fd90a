/*
 * Searches for transfers using the user selection held in networkState, lists the results sorted
 * by price, and can switch to a map that draws a driving route for one transfer. onCreate restores
 * a saved selection, binds the views and starts requestTransferSearch. A successful response goes
 * to showTransferResults, which stores searchId and selectedTransfer and fills the list. The map
 * button runs loadMapFragment, then setMapCoordinates, then checkLocationAndDrawRoute, then
 * drawRoute, and the route is drawn as a polyline by RouteDownloadTask and RouteParseTask.
 * googleMap, originPoint and destinationPoint must be set before drawRoute runs. Tapping a row
 * writes the chosen transfer into the shared selection and opens its details.
 */
package com.drateno.activity.transfer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.location.PermissionHelper;
import app.location.RouteParser;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.booking.callbacks.TransferDetailCallback;
import app.types.ResponseTypes;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.service.models.transfersearch.TransferSearchModel;
import com.drateno.service.models.transfersearch.TransferSearchRequest;
import com.drateno.service.models.transfersearch.TransferSearchResponseModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * networkState, locale, the progress helpers, the message dialogs, and saveObject/loadObject are
 * inherited members used throughout the activity.
 */
public class TransferSearchResultActivity extends BaseActivity {

	/**
	 * Replaced by each search response and copied into the user selection when a row is tapped, so
	 * detail requests refer to the latest search.
	 */
	public String searchId;
	/**
	 * The only source of map coordinates; it stays null until a non-empty result arrives, and the
	 * map then shows the not-found text.
	 */
	public TransferSearchModel selectedTransfer;
	public LinearLayout routeMapContainer, listContainer;
	public FrameLayout mapContainer;
	public TextView notFoundText;
	public ListView resultsList;

	/**
	 * Assigned only when selectedTransfer has all four coordinates; checkLocationAndDrawRoute and
	 * RouteParseTask dereference it afterwards.
	 */
	public GoogleMap googleMap;
	public LatLng originPoint, destinationPoint;
	/**
	 * Matches the "dd/MM/yyyy" strings stored in the user selection and is used to parse them
	 * before they are reformatted for the request.
	 */
	public SimpleDateFormat dateFormat;
	/**
	 * Read from the launching intent and sent unchanged as the request's chkPersonal value.
	 */
	public int transferType;

	/**
	 * Orders transfers by ascending price, so 30.0 comes before 45.5; Double.compare also gives a
	 * total order when prices are equal or NaN.
	 */
	public class PriceComparator implements Comparator<TransferSearchModel> {
		public int compare(TransferSearchModel first, TransferSearchModel second) {
			return Double.compare(first.getPrice(), second.getPrice());
		}
	}

	public final void showTransferResults(final TransferSearchResponseModel result) {
		searchId = result.getSearchId();

		if (result.getTransfers() != null && result.getTransfers().size() > 0) {

			// Taken before the sort, so the map uses the first transfer in response order, which
			// is not necessarily the cheapest.
			selectedTransfer = result.getTransfers().get(0);

			// Sorts the response list in place, and the adapter then holds that same list, so row
			// positions follow price order.
			Collections.sort(result.getTransfers(), new PriceComparator());

			TransferResultAdapter adapter = new TransferResultAdapter(
					TransferSearchResultActivity.this, LayoutIds.listitem_transfer_search_result,
					result.getTransfers());

			resultsList.setAdapter(adapter);
			resultsList.setVisibility(View.VISIBLE);

		} else {
			// A null or empty transfer list shows a no-result dialog and leaves the list hidden.
			showMessageDialog(getString(StringRes.warning_general_no_result), true);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on recreation: restores the selection saved under "TD" by handleItemClick, so the
		// new search reuses what the user last picked.
		if (savedInstanceState != null) {
			TransferUserSelectionModel temp = (TransferUserSelectionModel) loadObject(
					ResponseTypes.transferUserSelectionType, "TD");
			if (temp != null)
				networkState.setUserSelection(temp);
		}

		// The launching intent must carry an int "transferType" extra.
		transferType = getIntent().getExtras().getInt("transferType");
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
		mapContainer = (FrameLayout) findViewById(ViewIds.ll_googleMap);
		routeMapContainer = (LinearLayout) findViewById(ViewIds.ll_routeMapView);
		listContainer = (LinearLayout) findViewById(ViewIds.ll_listView);
		resultsList = (ListView) findViewById(ViewIds.lv_transferResults);
		notFoundText = (TextView) findViewById(ViewIds.tv_notfoundCoordinate);

		// Each tap asks the map fragment again, so markers and the route are added again every
		// time the map view is opened.
		findViewById(ViewIds.fab_map).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMapFragment();

				routeMapContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
			}
		});

		findViewById(ViewIds.fab_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				routeMapContainer.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
			}
		});

		// Runs on every creation, including after recreation, so results are always fetched fresh.
		requestTransferSearch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tags match those given to showCancellableProgress, so leaving the screen stops both
		// the search and the tablet detail request.
		dismissProgress();
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("transferSearch");
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests(
				"transferSearchDetail");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 2 matches both requestPermissions calls in checkLocationAndDrawRoute. The
		// route is drawn if either location permission was granted.
		if (requestCode == 2) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				checkLocationAndDrawRoute();
			}
		}
	}

	public class RouteParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		@Override
		public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;

			try {

				jObject = new JSONObject(jsonData[0]);
				RouteParser parser = new RouteParser();

				routes = parser.parseRoutes(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		@Override
		public void onPostExecute(List<List<HashMap<String, String>>> result) {
			// Parsing failed, nothing to draw
			if (result == null) {
				return;
			}

			ArrayList<LatLng> points;
			PolylineOptions lineOptions = null;
			// Each route replaces lineOptions, so only the last route is drawn: with two routes,
			// only the second becomes a polyline.
			for (int i = 0; i < result.size(); i++) {
				points = new ArrayList<LatLng>();
				lineOptions = new PolylineOptions();


				List<HashMap<String, String>> path = result.get(i);

				for (int j = 0; j < path.size(); j++) {
					HashMap<String, String> point = path.get(j);

					// Every point map must hold numeric "lat" and "lng" strings.
					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);

					points.add(position);
				}

				lineOptions.addAll(points);
				lineOptions.width(4);
				lineOptions.color(Color.RED);
			}

			// lineOptions stays null when the parser returns an empty list, so no polyline is
			// added.
			if (lineOptions != null) googleMap.addPolyline(lineOptions);
		}
	}

	/** Downloads the directions response for the given URL */
	public class RouteDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		public String doInBackground(String... url) {

			// Stays empty when the download throws, and onPostExecute then skips parsing.
			String data = "";

			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// Parsing runs in a second task so the JSON work stays off the UI thread, and the
			// polyline is added on it in onPostExecute.
			if (result != null && !result.equals("")) {
				RouteParseTask parseTask = new RouteParseTask();

				parseTask.execute(result);
			}
		}
	}

	/**
	 * Reads the whole body with one GET; lines are joined without separators, which JSON
	 * tolerates. data is set only after the full read, so any failure while connecting or reading
	 * is logged and gives "". Only closing the stream can throw out of this method.
	 */
	public final String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception downloading", e.toString());
		} finally {
			if (iStream != null) iStream.close();

			if (urlConnection != null) urlConnection.disconnect();
		}
		return data;
	}

	public final void drawRoute() {

		// Needs originPoint and destinationPoint, which setMapCoordinates sets before
		// checkLocationAndDrawRoute calls this.
		String url = getDirectionsUrl(originPoint, destinationPoint);
		RouteDownloadTask downloadTask = new RouteDownloadTask();

		downloadTask.execute(url);

		// The map is shown at once; the route line appears later, when both tasks finish.
		mapContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The key depends on the app's package id, compared without regard to case.
	 */
	public String getDirectionsApiKey() {
		if (ActivityNavigator.getInstance().getPackageId(getApplicationContext())
				.equalsIgnoreCase("de.gtsfly")) {
			return getString(StringRes.google_maps_directions_key_gtsfly);
		} else {
			return getString(StringRes.google_maps_directions_key_iati);
		}
	}

	/**
	 * For origin (41.0, 29.0) and destination (40.9, 29.3), the query becomes
	 * origin=41.0,29.0&destination=40.9,29.3&sensor=false&mode=driving&key= followed by the key,
	 * appended to the directions JSON endpoint.
	 */
	public final String getDirectionsUrl(LatLng origin, LatLng dest) {


		String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
		String str_dest = "&destination=" + dest.latitude + "," + dest.longitude;
		String sensor = "&key=" + getDirectionsApiKey();
		String parameters = str_origin + str_dest + "&sensor=false&mode=driving" + sensor;
		String output = "json";
		String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
		return url;
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.activity_transfer_search_result;
	}

	@Override
	public String getScreenTitle() {
		return getString(StringRes.title_search_results);
	}

	/**
	 * Keeps the last path segment up to its first dot, so "/img/logos/bus_a.png" gives "bus_a" and
	 * "bus.small.png" gives "bus"; an empty input gives "". The result is looked up as a drawable
	 * name.
	 */
	public String getProviderLogoName(String providerLogoUrl) {
		if (StringUtils.isEmpty(providerLogoUrl)) {
			return "";
		}

		String[] arr = providerLogoUrl.split("/");
		String imgName = arr[arr.length - 1];
		String[] temp = imgName.split("\\.");
		imgName = temp[0];

		return imgName;
	}

	public void handleLoadError(boolean endProcess, String message) {
		dismissProgress();

		if (endProcess) {
			ActivityNavigator.startPassengersPayment(this, false, false);
		} else {
			showMessageDialog(message, false);
		}
	}

	public final void requestTransferSearch() {
		// The "transferSearch" tag lets onDestroy cancel this request.
		showCancellableProgress("transferSearch", true);

		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		TransferUserSelectionModel userSelection = networkState.getUserSelection();

		TransferSearchRequest request = new TransferSearchRequest();
		request.setFromPointId(userSelection.getFromDestination().getTransferCode());
		request.setToPointId(userSelection.getToDestination().getTransferCode());
		request.setAdult(userSelection.getAdultCount());
		request.setChild(userSelection.getChildCount());
		request.setInfant(userSelection.getInfantCount());
		request.setChkPersonal(transferType);

		// Place names are URL-encoded before they are set; the point ids are sent as they are.
		request.setFromLocation(StringUtils.encodeUrl(userSelection.getFromDestination().getTransferName()));
		request.setToLocation(StringUtils.encodeUrl(userSelection.getToDestination().getTransferName()));

		// A parse failure is only logged and the request is still sent; if the outbound date
		// fails, the return date is skipped too, since both share this try.
		try {
			request.setFromDate(requestDateFormat.format(dateFormat.parse(userSelection.getFromDate())));

			// A return date is sent only when the selection has a non-empty toDate, which makes
			// the search a round trip.
			if (!StringUtils.isEmpty(userSelection.getToDate())) {
				request.setReturnDate(requestDateFormat.format(dateFormat.parse(userSelection.getToDate())));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		ApiRequests api = new ApiRequests(getApplicationContext());
		api.searchTransfers(request, new Response.Listener<TransferSearchResponseModel.Response>() {
			@Override
			public void onResponse(TransferSearchResponseModel.Response response) {
				// Progress is dismissed first in both listeners, so it never outlives the request.
				dismissProgress();

				if (response != null) {
					// The secure check is applied to every non-null response, including ones that
					// carry an error.
					AppState.getInstance().applySecureCheck(getApplicationContext(),
							response.getSecureCheck());
				}

				// An error takes priority over a result; a null response, or one with neither
				// field, shows the generic unexpected-error dialog.
				if (response != null && response.getError() != null) {
					showError(response.getError(), true);
				} else if (response != null && response.getResult() != null) {
					showTransferResults(response.getResult());
				} else {
					showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred),
							true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();

				// A null VolleyError only dismisses the progress and shows no message.
				if (error != null) {
					showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
				}
			}
		});
	}

	public final void setMapCoordinates(GoogleMap googleMap) {
		// If any coordinate is missing, the map is hidden and googleMap stays unassigned, so no
		// drawing is attempted.
		if (selectedTransfer == null || selectedTransfer.getDeplat() == null
				|| selectedTransfer.getDeplon() == null || selectedTransfer.getArlat() == null
				|| selectedTransfer.getArlon() == null) {

			mapContainer.setVisibility(View.GONE);
			notFoundText.setVisibility(View.VISIBLE);

		} else {
			this.googleMap = googleMap;

			double originLat = Double.parseDouble(selectedTransfer.getDeplat());
			double originLong = Double.parseDouble(selectedTransfer.getDeplon());
			double destinationLat = Double.parseDouble(selectedTransfer.getArlat());
			double destinationLong = Double.parseDouble(selectedTransfer.getArlon());

			// These points feed the markers, the camera and the directions URL.
			originPoint = new LatLng(originLat, originLong);
			destinationPoint = new LatLng(destinationLat, destinationLong);

			checkLocationAndDrawRoute();
		}
	}

	public final void loadMapFragment() {
		SupportMapFragment mapFragment =
				  (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.routeMap);

		// With no fragment under ViewIds.routeMap, nothing is loaded and the map stays blank.
		if (mapFragment != null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					setMapCoordinates(googleMap);
				}
			});
		}
	}

	public final void checkLocationAndDrawRoute() {
		final String originName = networkState.getUserSelection().getFromDestination()
				  .getTransferName();
		final String destinationName = networkState.getUserSelection().getToDestination()
				  .getTransferName();

		// Markers, the my-location layer and the route are drawn only when at least one location
		// permission is held.
		if (ContextCompat.checkSelfPermission(TransferSearchResultActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				  ContextCompat.checkSelfPermission(TransferSearchResultActivity.this,
							 Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			MarkerOptions originMarker = new MarkerOptions();
			originMarker.position(originPoint);
			originMarker.title(originName);
			// Hue 120 gives a green origin marker, and hue 0 gives a red destination marker.
			originMarker.icon(BitmapDescriptorFactory.defaultMarker(120));
			googleMap.addMarker(originMarker);

			// Draw a marker at destination
			MarkerOptions destinationMarker = new MarkerOptions();
			destinationMarker.position(destinationPoint);
			destinationMarker.title(destinationName);
			destinationMarker.icon(BitmapDescriptorFactory.defaultMarker(0));
			googleMap.addMarker(destinationMarker);

			googleMap.setMyLocationEnabled(true);

			// Set camera
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originPoint, 12.0F));
				}
			});

			drawRoute();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(TransferSearchResultActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
				  ActivityCompat.shouldShowRequestPermissionRationale(TransferSearchResultActivity.this,
							 Manifest.permission.ACCESS_COARSE_LOCATION)) {

			// Asks for both permissions with code 2; onRequestPermissionsResult re-enters this
			// method if either is granted.
			ActivityCompat.requestPermissions(TransferSearchResultActivity.this,
					  new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
							  Manifest.permission.ACCESS_COARSE_LOCATION},
					  2);

		}

		// Save location permission state
		else {
			// While the stored fine-location flag is set, it is cleared and the permissions are
			// requested once; after that, later denials open the dialog that links to the app's
			// settings.
			if (PermissionHelper.getPermissionPref(TransferSearchResultActivity.this,
					  Manifest.permission.ACCESS_FINE_LOCATION)) {

				PermissionHelper.setPermissionPref(
						  TransferSearchResultActivity.this, Manifest.permission.ACCESS_FINE_LOCATION,
						  false);

				ActivityCompat.requestPermissions(TransferSearchResultActivity.this,
						  new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
								  Manifest.permission.ACCESS_COARSE_LOCATION},
						  2);

			} else {
				showLocationPermissionDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's system settings page, where the user can grant location
						// by hand.
						Intent intent = new Intent(
								  android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						TransferSearchResultActivity.this.startActivityForResult(intent, 3);
					}
				});
			}
		}
	}

	/**
	 * OK runs the given listener; Cancel has no listener and just closes the dialog, leaving the
	 * map without markers or route.
	 */
	public final void showLocationPermissionDialog(DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog
				  .Builder(this);

		builder.setMessage(getString(StringRes.warning_permission_location));

		builder.setPositiveButton(getString(StringRes.action_title_ok), listener);
		builder.setNegativeButton(getString(StringRes.action_title_cancel),
				  null);
		builder.create().show();
	}

	/**
	 * Binds each sorted transfer to a row and routes taps to handleItemClick.
	 */
	public class TransferResultAdapter extends ArrayAdapter<TransferSearchModel> {


		public LayoutInflater inflater;
		public List<TransferSearchModel> items;

		public TransferResultAdapter(Context context, int textViewResourceId,
				  List<TransferSearchModel> objects) {

			super(context, textViewResourceId, objects);

			// This is the same list passed to super, so positions here match the adapter's own
			// items.
			items = objects;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Reuses convertView when present, and resets the click listener on every bind so a
		 * recycled row reports its current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(LayoutIds.listitem_transfer_search_result, parent, false);
			}

			// The row layout's root must be a LinearLayout, or this cast fails.
			LinearLayout layout = (LinearLayout) view;

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemClick(position);
				}
			});

			TransferSearchModel transferInfo = items.get(position);

			if (transferInfo != null) {

				TextView price = (TextView) view.findViewById(ViewIds.tv_price);
				TextView category = (TextView) view.findViewById(ViewIds.tv_vehicle);
				TextView capacity = (TextView) view.findViewById(ViewIds.tv_capacity);
				TextView transferType = (TextView) view.findViewById(ViewIds.tv_transferType);
				ImageView img = (ImageView) view.findViewById(ViewIds.image_vehicle);

				String imgName = getProviderLogoName(transferInfo.getProviderLogo());
				String type = "";

				if (transferInfo.getTransferType() != null) {
					// The type code is upper-cased before networkState maps it to a display title;
					// a null type leaves the label empty.
					type = networkState.getTransferTitle(getContext(), transferInfo.getTransferType()
							.toUpperCase());
				}

				// getIdentifier returns 0 when no drawable has that logo name.
				img.setImageResource(getResources().getIdentifier(imgName, "drawable", getPackageName()));

				// The price is rounded up to a whole number and followed by the currency, so 45.2
				// EUR is shown as "46 EUR".
				price.setText(String.format("%s %s", String.valueOf((int) Math.ceil(transferInfo
						  .getPrice())), transferInfo.getCurrency()));
				category.setText(transferInfo.getVehicleCategory());
				// Shows the capacity as a range from one, so maxper 8 reads "1 - 8".
				capacity.setText(String.format("1 - %s", String.valueOf(transferInfo.getMaxper())));
				transferType.setText(type);
			}

			return view;
		}

		/**
		 * Writes the vehicle category, transfer id and current searchId into the shared selection,
		 * then saves it under "TD" so a recreated activity restores this choice.
		 */
		public final void handleItemClick(int position) {
			networkState.getUserSelection()
					  .setVehicleCategory(items.get(position).getVehicleCategoryId());

			networkState.getUserSelection().setTransferId(items.get(position).getId());

			networkState.getUserSelection().setSearchId(searchId);

			saveObject(networkState.getUserSelection(), "TD");


			// Tablets fetch details here with a cancellable progress tagged
			// "transferSearchDetail", which onDestroy cancels. Phones open
			// TransferSearchDetailActivity instead.
			if (DeviceUtils.isTablet(getApplicationContext())) {
				showCancellableProgress("transferSearchDetail", true);
				TransferDetailCallback detailCallback = new TransferDetailCallback(
						  getApplicationContext(), getAgencyCurrency(), null, TransferSearchResultActivity.this);

				detailCallback.requestTransferDetail();
			} else {
				startActivity(new Intent(TransferSearchResultActivity.this,
						  TransferSearchDetailActivity.class));
			}

		}

	}

}
