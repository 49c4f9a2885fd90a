/*
 * One titled section of fare rules: a name, a code and the section's rule lines as strings.
 */
package com.drateno.service.models.flightpricedetail;

import java.util.List;

public class FareRuleSectionType {
    private List<String> rules;
    private String name;
    private String code;

    public List<String> getRules() {
        return rules;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
