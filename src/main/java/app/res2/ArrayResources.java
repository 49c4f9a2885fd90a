/*
 * Gives thirteen named lists an int identifier each, as public static final fields assigned in the
 * static initializer, with values running from 2130903040 to 2130903052, one higher per field in
 * declaration order.
 */
package app.res2;

public final class ArrayResources {
    public static final int distance_unit;
    public static final int flight_classes;
    public static final int flight_sorting;
    public static final int flight_sorting_deals;
    public static final int genders;
    public static final int hotel_sorting;
    public static final int languages_long;
    public static final int languages_short;
    public static final int myorders_finalized;
    public static final int ticketOperationsImportance;
    public static final int tour_sorting;
    public static final int transfer_classes;
    public static final int wheel_types;

    // Assigned here rather than inline so the values are not compile-time constants
    static {
        // As blank finals these cannot appear as switch case labels, and reading any of them
        // initialises the class, which runs this block first.
        distance_unit = 2130903040;
        flight_classes = 2130903041;
        flight_sorting = 2130903042;
        flight_sorting_deals = 2130903043;
        genders = 2130903044;
        hotel_sorting = 2130903045;
        languages_long = 2130903046;
        languages_short = 2130903047;
        myorders_finalized = 2130903048;
        ticketOperationsImportance = 2130903049;
        tour_sorting = 2130903050;
        transfer_classes = 2130903051;
        wheel_types = 2130903052;
    }
}
