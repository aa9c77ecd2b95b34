/*
 * Models the delete command as a type plus a nested data object that holds a count and the list of
 * points. Callers set every field, and nothing keeps num equal to the size of sets.
 */
package com.tuya.smart.camera.blackpanel.bean;

import java.util.List;

/**
 * The delete command for memory points: {"type":2,"data":{"num":n,"sets":[points]}}.
 */
public class DeleteMemoryPointBean {
    /**
     * No default is set here, so a bean whose type is never set carries 0 rather than the 2 that
     * marks a delete.
     */
    private int type;
    private DeletePointData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeletePointData getData() {
        return data;
    }

    public void setData(DeletePointData data) {
        this.data = data;
    }

    public static class DeletePointData {
        private int num;
        /**
         * The points to delete, each with its id, seq and name; null until set.
         */
        private List<MemoryPointData> sets;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<MemoryPointData> getSets() {
            return sets;
        }

        public void setSets(List<MemoryPointData> sets) {
            this.sets = sets;
        }
    }
}
