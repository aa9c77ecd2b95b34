/*
 * Holds the relation id and receiver name the cloud returned for a new share, with plain getters
 * and setters.
 */
package com.tuya.sdk.personal.bean;

/**
 * The share the cloud made for an addShare call.
 */
public class AddShareInfoBean {
    /**
     * Zero until set.
     */
    private long relationId;
    private String receiverName;

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
