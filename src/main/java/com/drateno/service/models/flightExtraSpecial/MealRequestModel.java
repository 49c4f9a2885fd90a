/*
 * Meal request data: the meal types on offer, and the people who asked for a meal.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class MealRequestModel {
    private List<ExtraSpecialRequestTypeModel> mealRequstTypes;
    private List<ExtraSpecialRequestPersonModel> peopleRequestedMeal;

    public List<ExtraSpecialRequestTypeModel> getMealRequstTypes() {
        return mealRequstTypes;
    }

    public List<ExtraSpecialRequestPersonModel> getPeopleRequestedMeal() {
        return peopleRequestedMeal;
    }
}
