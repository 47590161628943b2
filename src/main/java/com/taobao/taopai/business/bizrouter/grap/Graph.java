/*
 * A graph stored as adjacency lists and keyed by vertex name. Each Vertex carries a payload and
 * the head of a singly linked chain of Edge nodes, and each Edge names a target and a branch.
 * Vertices are held both in a LinkedHashMap by name and in an ordered LinkedList, and the lookup
 * methods scan that list.
 */
package com.taobao.taopai.business.bizrouter.grap;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class Graph<E> {

    static final class Edge {
        String name;
        String branch;
        Edge next;


        Edge(String name, String branch) {
            this.name = name;
            this.branch = branch;
            this.next = null;
        }
    }

    public static final class Vertex<ET> {
        public String name;
        public ET data;
        public Edge next;

        public Vertex(String name) {
            this.name = name;
            this.next = null;
        }

        Vertex(String name, ET o) {
            this.name = name;
            data = o;
            this.next = null;
        }
    }

    LinkedHashMap<String, Vertex<E>> vertexsMap = new LinkedHashMap<>();
    LinkedList<Vertex<E>> vertexList = new LinkedList<>();

    public final Vertex peekLink() {
        // Returns the second vertex in list order, or null when fewer than two vertices exist.
        if (vertexList.size() > 1) {
            return (Vertex) vertexList.get(1);
        }
        return null;
    }

    public final int getIdx(String name) {
        boolean valid = false;
        int targetIdx = 0;
        // This is a linear scan by name. If names repeat, the first match wins, and -1 means no
        // match; name must not be null.
        for (; targetIdx < vertexList.size(); targetIdx++) {
            if (name.equals(((Vertex)vertexList.get(targetIdx)).name)) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            return -1;
        }
        return targetIdx;
    }

}
