/*
 * Maps integer codes 0 to 13, numbered in declaration order, to the actions a navigation node can
 * trigger.
 */
package com.solrabex.synergy.enums;

public enum NodeActionType {
    None(0), StartAProcess(1), FillAForm(2), ExternalWebApplication(3), Archive(4), Startup(5), DMExplorer(6), WorkflowManagement(7), eBA6Entegration(8), HumanResources(9), TestDmExplorer(10), AllApps(11), ExternalUrl(12), Panel(13);

    private final Integer value;

    private NodeActionType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Linear scan over all fourteen constants; codes outside 0 to 13, such as 14 or -1, fall back
     * to None, which also owns 0.
     */
    public static NodeActionType parse(int value) {
        for (NodeActionType pm : NodeActionType.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return None;
    }
}
