/*
 * Describes one transfer endpoint by code, name, destination name and type, and can be duplicated
 * with clone.
 */
package com.drateno.models.transfer;

public class TransferDestinationModel implements Cloneable {
    /**
     * Boxed Integer, so it reads null until set, where an int would read 0.
     */
    private Integer transferCode;
    private String transferName;
    private String destinationName;
    private String transferType;

    public Integer getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(Integer transferCode) {
        this.transferCode = transferCode;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * Object.clone copies each field, and all of them are Strings or an Integer, so the copy can
     * be changed through its setters without touching the original; the AssertionError cannot
     * occur because the class implements Cloneable.
     */
    @Override
    public TransferDestinationModel clone() {
        try {
            return (TransferDestinationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
