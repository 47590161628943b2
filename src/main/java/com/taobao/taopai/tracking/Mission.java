/*
 * Pairs a fixed mission id with a counter that increase() raises by one; DefaultTixelMission sends
 * the counter as subMissionId.
 */
package com.taobao.taopai.tracking;

public final class Mission {
    public final String id;
    private int sequence;

    public Mission(String id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final void increase() {
        this.sequence++;
    }
}
