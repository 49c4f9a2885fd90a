/*
 * Write-only pet details for a save request, with species and breed given as text and breed also
 * given as an id.
 */
package com.drateno.service.models.flightExtraSpecial;

public class SavePetRequestModel {
    private String speciesOfAnimal;
    private String breedOfAnimal;
    /**
     * Breed is carried twice, as the text above and as this numeric id; the two are set
     * independently and nothing keeps them in step.
     */
    private int breedOfAnimalId;
    /**
     * Box sizes, quantity and weight are whole numbers whose units are not fixed here; each stays
     * 0 when never set.
     */
    private int petBoxDepth;
    private int petBoxHeight;
    private int petBoxWidth;
    private int petQuantity;
    private int petWeight;

    public void setSpeciesOfAnimal(String speciesOfAnimal) {
        this.speciesOfAnimal = speciesOfAnimal;
    }

    public void setBreedOfAnimal(String breedOfAnimal) {
        this.breedOfAnimal = breedOfAnimal;
    }

    public void setBreedOfAnimalId(int breedOfAnimalId) {
        this.breedOfAnimalId = breedOfAnimalId;
    }

    public void setPetBoxDepth(int petBoxDepth) {
        this.petBoxDepth = petBoxDepth;
    }

    public void setPetBoxHeight(int petBoxHeight) {
        this.petBoxHeight = petBoxHeight;
    }

    public void setPetBoxWidth(int petBoxWidth) {
        this.petBoxWidth = petBoxWidth;
    }

    public void setPetQuantity(int petQuantity) {
        this.petQuantity = petQuantity;
    }

    public void setPetWeight(int petWeight) {
        this.petWeight = petWeight;
    }
}
