/*
 * Builds rows from AppState's passenger type discounts, one for each restriction whose type is
 * present and whose flag in the type definitions is on. Each plus or minus on a row changes that
 * row's count and the shared selectedCount together, within the adult total. OK always saves, with
 * no validation, and returns RESULT_OK. saveSelection clears the session passenger list and
 * refills it in this order: full-fare adults, discounted passengers, children, infants. It records
 * the per-type counts in settings and persists the list under "P_INFORMATIONS". A recreated
 * instance closes at once.
 */
package com.drateno.activity.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDefinitionModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsResponseModel;
import com.drateno.service.models.flightpassengertypediscounts.ProviderPeopleRestrictionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user turn part of settings.getAdultCount() passengers into discounted passenger types. It
 * then rebuilds and stores the session passenger list.
 */
public class DialogFlightProviderTypeDiscounts extends BaseActivity {

    /**
     * Built by buildPassengerList in restriction order and shared with the adapter, so count
     * changes made here show up on the next refresh.
     */
    public List<PassengerSelectModel> passengers;
    /**
     * Total picked across all discount rows. It rises and falls with each row's count and is
     * capped by settings.getAdultCount().
     */
    public int selectedCount = 0;

    /**
     * Kept in a field so the row click handlers can call notifyDataSetChanged on it.
     */
    public DiscountAdapter adapter;

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_provider_type_discounts;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // selectedCount is not saved in the bundle, so a recreated instance finishes instead of
        // showing counts that would no longer match.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        TextView tv_discountMessage = (TextView) findViewById(ViewIds.tv_discountMessage);
        // The message gets settings' adult count as its argument, the same number that caps
        // selectedCount.
        tv_discountMessage.setText(getString(StringRes.msg_discount_adult, String.valueOf(settings.getAdultCount())));

        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveSelection();

                setResult(RESULT_OK);
                finish();
            }
        });

        // Must run before the adapter is created, because it assigns a new list to passengers and
        // the adapter keeps whatever list it is given.
        buildPassengerList();

        RecyclerView recyclerPassengerList = (RecyclerView) findViewById(ViewIds.recyclerView_passengerList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerPassengerList.setLayoutManager(layoutManager);
        recyclerPassengerList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerPassengerList.setAdapter(adapter = new DiscountAdapter(passengers));

    }

    public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

        public List<PassengerSelectModel> passengers;

        public DiscountAdapter(List<PassengerSelectModel> passengers) {
            this.passengers = passengers;
        }

        public class DiscountViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView, ageInfoView, countView, minusView, plusView;

            public DiscountViewHolder(View view) {
                super(view);

                titleView = (TextView) view.findViewById(ViewIds.tv_title);
                ageInfoView = (TextView) view.findViewById(ViewIds.tv_ageInfo);
                countView = (TextView) view.findViewById(ViewIds.tv_count);
                minusView = (TextView) view.findViewById(ViewIds.tv_minus);
                plusView = (TextView) view.findViewById(ViewIds.tv_plus);
            }
        }

        @Override
        public int getItemCount() {
            return passengers.size();
        }

        @Override
        public void onBindViewHolder(final DiscountViewHolder holder, final int position) {

            PassengerSelectModel model = passengers.get(position);

            holder.titleView.setText(model.getTitle());
            holder.ageInfoView.setText(model.getAgeInfo());
            holder.countView.setText(String.valueOf(model.getSelectedCount()));

            holder.minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    decrementCount(holder.getAdapterPosition());
                    adapter.notifyDataSetChanged();
                }
            });

            holder.plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    incrementCount(holder.getAdapterPosition());

                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public DiscountAdapter.DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_flight_passengers_select, parent, false);
            return new DiscountAdapter.DiscountViewHolder(view);
        }
    }

    /**
     * Returns the first restriction in AppState's response whose type equals the given one. It
     * returns null when the response or its restriction list is missing, or when nothing matches.
     * The type argument must be non-null because equals is called on it.
     */
    public final ProviderPeopleRestrictionModel findRestriction(PassengerType type) {
        PassengerTypeDiscountsResponseModel discounts = AppState.getInstance().getPassengerTypeDiscounts();

        if (discounts != null && discounts.getPassengerTypeRestrictions() != null) {
            for (ProviderPeopleRestrictionModel restriction : discounts.getPassengerTypeRestrictions()) {
                if (type.equals(restriction.getPassengerType())) {
                    return restriction;
                }
            }
        }
        return null;
    }

    /**
     * Caps the sum across rows, not each row. With getAdultCount() 3, one senior and two students
     * block any further plus.
     */
    public final void incrementCount(int position) {

        // selectedCount and the row count change together, so selectedCount always equals the sum
        // of the row counts.
        if (selectedCount < settings.getAdultCount()) {
            selectedCount += 1;
            passengers.get(position).setSelectedCount(passengers.get(position).getSelectedCount() + 1);
        }
    }

    public final void decrementCount(int position) {

        // The guard is on the row's own count, which keeps both the row count and selectedCount
        // from going below 0.
        if (passengers.get(position).getSelectedCount() > 0) {
            selectedCount -= 1;
            passengers.get(position).setSelectedCount(passengers.get(position).getSelectedCount() - 1);
        }
    }

    public final void saveSelection() {

        // Sisteme kaydedilen ptlerimiz bilgileri

        session.getPassengers().clear();

        // The full-fare adult count is the adult count minus the discounted passengers. For
        // example, 4 adults with 1 senior gives 3. It can reach 0, because incrementCount stops
        // selectedCount at the adult count.
        settings.setFullFareAdultCount(settings.getAdultCount() - selectedCount);

        // Adults fill whatever the discounts left: getAdultCount() 3 with 1 selected gives 2 adult
        // entries. Without an ADULT restriction, settings builds the default adult.
        if (settings.getAdultCount() - selectedCount > 0) {

            for (int i = 0; i < settings.getAdultCount() - selectedCount; i++) {
                ProviderPeopleRestrictionModel restriction = findRestriction(PassengerType.ADULT);

                if (restriction != null) {
                    session.getPassengers().add(createPassengerModel(restriction, PassengerType.ADULT));
                } else {
                    session.getPassengers().add(settings.createAdultPassenger());
                }
            }
        }

        // Each selected passenger adds an entry of its own, which the payment screen fills in.
        for (PassengerSelectModel model : passengers) {

            // Only rows with a selection add entries and set a per-type count. Settings counts for
            // unselected types are not reset here.
            if (model.getSelectedCount() > 0) {

                for (int i = 0; i < model.getSelectedCount(); i++) {
                    // The row came from a restriction of this type, so the lookup finds one as
                    // long as AppState still holds the same response.
                    session.getPassengers().add(createPassengerModel(findRestriction(model.getPassengerType()), model.getPassengerType()));
                }

                if (model.getPassengerType().equals(PassengerType.SENIOR)) {
                    settings.setSeniorCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.YOUNG)) {
                    settings.setYoungCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.STUDENT)) {
                    settings.setStudentCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.MILITARY)) {
                    settings.setMilitaryCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.DISABLED)) {
                    settings.setDisabledCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.TEACHER)) {
                    settings.setTeacherCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.LABORER)) {
                    settings.setLaborerCount(model.getSelectedCount());
                } else if (model.getPassengerType().equals(PassengerType.ITXPERSON)) {
                    settings.setItxPersonCount(model.getSelectedCount());
                }
            }
        }

        // One child entry per getChildCount(), built from the CHILD restriction when present.
        for (int i = 0; i < settings.getChildCount(); i++) {
            ProviderPeopleRestrictionModel restriction = findRestriction(PassengerType.CHILD);
            if (restriction != null) {
                session.getPassengers().add(createPassengerModel(restriction, PassengerType.CHILD));
            } else {
                session.getPassengers().add(settings.createChildPassenger());
            }
        }

        // One infant entry per getInfantCount(), built from the INFANT restriction when present.
        for (int i = 0; i < settings.getInfantCount(); i++) {
            ProviderPeopleRestrictionModel restriction = findRestriction(PassengerType.INFANT);
            if (restriction != null) {
                session.getPassengers().add(createPassengerModel(restriction, PassengerType.INFANT));
            } else {
                session.getPassengers().add(settings.createInfantPassenger());
            }
        }

        // The list was cleared at the start of this method, so what is persisted holds only this
        // selection.
        saveObject(session.getPassengers(), "P_INFORMATIONS");
    }

    /**
     * The discounts response and its definitions are dereferenced without null checks, so both
     * must be present before onCreate runs this. ADULT, CHILD and INFANT restrictions match no
     * branch and get no row. Two restrictions of the same enabled type give two rows.
     */
    public final void buildPassengerList() {

        passengers = new ArrayList<>();

        PassengerTypeDiscountsResponseModel discounts = AppState.getInstance().getPassengerTypeDiscounts();

        PassengerTypeDefinitionModel definitionModel = discounts.getPassengertTypeDefinitions();

        if (discounts.getPassengerTypeRestrictions() != null) {

            for (ProviderPeopleRestrictionModel restriction : discounts.getPassengerTypeRestrictions()) {

                if (restriction.getPassengerType() != null) {

                    if (definitionModel.isSenior() && restriction.getPassengerType().equals(PassengerType.SENIOR)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_older)));
                    } else if (definitionModel.isStudent() && restriction.getPassengerType().equals(PassengerType.STUDENT)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_student)));
                    } else if (definitionModel.isYoung() && restriction.getPassengerType().equals(PassengerType.YOUNG)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_young)));
                    } else if (definitionModel.isMilitary() && restriction.getPassengerType().equals(PassengerType.MILITARY)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_military)));
                    } else if (definitionModel.isDisable() && restriction.getPassengerType().equals(PassengerType.DISABLED)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_disabled)));
                    } else if (definitionModel.isTeacher() && restriction.getPassengerType().equals(PassengerType.TEACHER)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_teacher)));
                    } else if (definitionModel.isLaborer() && restriction.getPassengerType().equals(PassengerType.LABORER)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_laborer)));
                    } else if (definitionModel.isItxperson() && restriction.getPassengerType().equals(PassengerType.ITXPERSON)) {
                        passengers.add(createSelectModel(restriction, getString(StringRes.title_general_itxperson)));
                    }
                }
            }
        }
    }

    /**
     * Gender starts as MALE for every entry. The age range, empty-birthdate flag and fly-alone
     * flag are copied from the restriction, which must be non-null.
     */
    public final PassengerModel createPassengerModel(ProviderPeopleRestrictionModel restriction, PassengerType type) {
        PassengerModel model = new PassengerModel();
        model.setGender(GenderType.MALE);
        model.setPersontype(type);
        model.setMinimumAge(restriction.getMinimumAge());
        model.setMaximumAge(restriction.getMaximumAge());
        model.setAllowEmptyBirthdate(restriction.isAllowEmptyBirthdate());
        model.setCanFlyAlone(restriction.isCanFlyAlone());

        return model;
    }

    /**
     * Age info is built as "(min - max)", so a restriction with minimum 65 and maximum 120 shows
     * "(65 - 120)". DISABLED rows leave age info unset.
     */
    public final PassengerSelectModel createSelectModel(ProviderPeopleRestrictionModel restriction, String title) {
        PassengerSelectModel model = new PassengerSelectModel();
        model.setPassengerType(restriction.getPassengerType());
        model.setTitle(title);

        if (!restriction.getPassengerType().equals(PassengerType.DISABLED)) {
            model.setAgeInfo(String.format("(%s - %s)", String.valueOf(restriction.getMinimumAge()), String.valueOf(restriction.getMaximumAge())));
        }

        return model;
    }

}
