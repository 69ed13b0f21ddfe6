/*
 * Gives every element a number from 0 to size−1 so that no two neighboring elements share a
 * number, using backtracking search. The constructor turns the neighbors function into an
 * undirected graph and fixes a visiting order. solve then assigns nodes in that order, trying
 * allowed numbers least-used first, and getAssignment reads the result. assignment counts how many
 * nodes currently hold each number.
 */
package app.graphics;

import values.ValueSetBuilder;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class NodeAssigner {
    private final int[] assignment;
    private final List orderedNodes;
    private long steps = 0;

    public NodeAssigner(int size, Collection elements, Function neighbors) {
        assignment = new int[size];
        orderedNodes = buildGraph(elements, neighbors);
    }

    /**
     * Elements that appear only as neighbors still get nodes, and a null neighbor set means no
     * edges. The map's insertion order settles ties later.
     */
    private List buildGraph(Collection elements, Function neighbors) {
        Map graph = new LinkedHashMap();

        for (Object element : elements) {
            Node node = nodeFor(graph, element);
            Set neighborElements = (Set) neighbors.apply(element);
            if (neighborElements != null) {
                for (Object neighborElement : neighborElements) {
                    node.connect(nodeFor(graph, neighborElement));
                }
            }
        }
        return orderNodes(new LinkedHashSet(graph.values()));
    }

    /**
     * Depth-first: assigns the head node each candidate in turn and recurses on the rest through a
     * subList view. When every candidate fails, it clears the node back to -1 so the caller's next
     * try starts from correct counts.
     */
    private boolean search(List nodes) {
        if (nodes.isEmpty()) {
            return true;
        }

        Node node = (Node) nodes.get(0);
        List candidates = candidateValues(node);
        if (candidates == null) {
            return false;
        }

        List rest = nodes.subList(1, nodes.size());
        for (Integer candidate : (List<Integer>) candidates) {
            int vanCount = candidate;
            steps++;
            assign(node, vanCount);
            if (search(rest)) {
                return true;
            }
        }
        assign(node, -1);
        return false;
    }

    private static Node maxDegreeNode(Set nodes) {
        return (Node) nodes.stream().max(Comparator.comparingInt(Node::degree)).orElse(null);

    }

    private static Node nodeFor(Map graph, Object element) {
        return (Node) graph.computeIfAbsent(element, Node::new);
    }

    /**
     * Returns null as soon as the neighbors rule out every value, which lets search fail early
     * without sorting.
     */
    private List candidateValues(Node node) {
        ValueSetBuilder values = ValueSetBuilder.ofRange(0, assignment.length - 1);
        for (Node neighbor : (Set<Node>) node.neighbors) {
            int value = neighbor.value;
            if (value != -1) {
                values.exclude(value);
                if (values.isEmpty()) return null;
            }
        }
        // The counts are read once here, before search tries any of these candidates.
        List ordered = values.toList();
        final NodeAssigner self = this;
        // least used values first
        ordered.sort(Comparator.comparingInt((Integer value) -> self.assignedValue(value)));
        return ordered;
    }

    private int assignedValue(Integer vanCount) {
        return assignment[vanCount];
    }

    private static Node pollMostConstrained(Set nodes) {
        Node node = maxDegreeNode(nodes);
        if (node != null) {
            nodes.remove(node);
        }
        return node;
    }

    /**
     * Keeps the per-number counts in step with node values: the old number's count drops and the
     * new one's rises. -1 means unassigned and is never counted.
     */
    private void assign(Node node, int vanCount) {
        int currentValue = node.value;
        if (currentValue != -1) {
            assignment[currentValue]--;
        }
        node.value = vanCount;
        if (vanCount != -1) {
            assignment[vanCount]++;
        }
    }

    /**
     * Grows the order outward through the graph. The next node is the highest-degree one among the
     * not-yet-ordered neighbors of nodes already ordered. Only when that frontier is empty is a
     * new start taken from the remaining pending nodes.
     */
    private static List orderNodes(Set pending) {
        List ordered = new ArrayList();
        Set seen = new LinkedHashSet();
        while (true) {
            Node next = pollMostConstrained(seen);
            if (next == null) {
                next = pollMostConstrained(pending);
                if (next == null) {
                    return ordered;
                }
            }
            ordered.add(next);
            for (Node neighbor : (Set<Node>) next.neighbors) {
                if (!ordered.contains(neighbor)) {
                    seen.add(neighbor);
                    pending.remove(neighbor);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException when no assignment using size numbers exists; on success, every
     * node holds a number.
     */
    public void solve() {
        if (!search(orderedNodes)) {
            throw new IllegalStateException();
        }
    }

    /**
     * Before solve, or after a failed solve, nodes map to -1.
     */
    public Map getAssignment() {
        Map result = new HashMap();
        Iterator nodes = orderedNodes.iterator();
        while (nodes.hasNext()) {
            Node node = (Node) nodes.next();
            result.put(node.region, Integer.valueOf(node.value));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Graph vertex for one element; value -1 means unassigned.
     */
    static final class Node {
        final Object region;
        final Set neighbors = new LinkedHashSet();
        int value = -1;

        Node(Object region) {
            this.region = region;
        }

        int degree() {
            return neighbors.size();
        }

        /**
         * Keeps edges symmetric and ignores self-loops and repeated edges.
         */
        void connect(Node neighbor) {
            if (neighbor != this && !neighbors.contains(neighbor)) {
                neighbors.add(neighbor);
                neighbor.neighbors.add(this);
            }
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Node node = (Node) obj;
            return region.equals(node.region);
        }

        public int hashCode() {
            return region.hashCode();
        }

        public String toString() {
            return "Node{region=" + region + '}';
        }
    }

}
