/*
 * Prepares the user's main menu tree for display. addSectionHeader removes old header entries and
 * sorts the top-level nodes, and their children recursively, through SortUtility. It then builds a
 * flat list with a header node wherever the first letter of the caption changes. findNodeSubItem
 * marks each node as Panel, Collapse or Main and links children as sub-items with growing levels.
 * resetLevel, setNodeColor and deleteHeaders rewrite levels, expansion, colors and headers. Nodes
 * with four action types are left out of the sectioned list.
 */
package com.solrabex.synergy.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.solrabex.synergy.enums.MainMenuItemType;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;

import java.util.ArrayList;
import java.util.List;

public class MainMenuUtility {
    private static MainMenuUtility mNewInstance = null;
    private final Context mContext;
    private final Utility mUtility;

    private MainMenuUtility(Context context) {
        this.mContext = context;
        this.mUtility = Utility.getInstance(context);
    }

    /**
     * One shared instance; the Context passed on the first call is kept for every later caller.
     */
    public static MainMenuUtility newInstance(Context _context) {
        if (mNewInstance == null) {
            mNewInstance = new MainMenuUtility(_context);
        }
        return mNewInstance;
    }

    /**
     * Returns a new list. deleteHeaders makes a copy, so the caller's list keeps its order, but
     * children lists are sorted in place. Example: Apple, Avocado, Banana gives header(Apple),
     * Apple, Avocado, header(Banana), Banana. Excluded nodes never reach the result.
     */
    public List<UserMenuNode> addSectionHeader(List<UserMenuNode> treeNavigators) {
        List<UserMenuNode> tempMenu = deleteHeaders(treeNavigators);
        SortUtility.newInstance(mContext).sortedNodes(tempMenu);
        List<UserMenuNode> finalMenu = new ArrayList<>();

        // A single node never enters the loop below (0 < 0), so its opening header is added here
        // and the node itself by the last-element step.
        if (tempMenu.size() == 1 && !isExcluded(tempMenu.get(0))) {
            setFirstHeader(tempMenu, finalMenu);
        }

        int i;
        // Stops before the last index, because the last node is appended after the loop; this way
        // each node is added once.
        for (i = 0; i < tempMenu.size() - 1; i++) {
            if (isExcluded(tempMenu.get(i))) {
                continue;
            }
            // The opening header is only added when node 0 is not excluded; if it is, the list
            // starts without one.
            if (i == 0) {
                setFirstHeader(tempMenu, finalMenu);
            }
            UserMenuNode itemHeader = new UserMenuNode();
            String nodeCaption = mUtility.getUpperCase(mUtility.getCulturedValue(tempMenu.get(i).caption));
            // An empty caption counts as '-', which is outside the letter list below and so joins
            // the '#' group.
            char nodeFirstChar = TextUtils.isEmpty(nodeCaption) ? '-' : nodeCaption.charAt(0);
            // Compares with the next node that will actually be shown, skipping excluded ones.
            int next = i + 1;
            while (next < tempMenu.size() && isExcluded(tempMenu.get(next))) {
                next++;
            }
            // Only excluded nodes follow, so this is the last shown node: add it with no header
            // after it.
            if (next == tempMenu.size()) {
                finalMenu.add(tempMenu.get(i));
                continue;
            }
            String nextNodeCaption = mUtility.getUpperCase(mUtility.getCulturedValue(tempMenu.get(next).caption));
            char nextNodeFirstLetter = TextUtils.isEmpty(nextNodeCaption) ? '-' : nextNodeCaption.charAt(0);
            // captions that both start with a non-letter share the "#" section
            if ("ABC\u00c7DEFG\u011eHI\u0130JKLMNO\u00d6PQRS\u015eTU\u00dcVWXYZ".indexOf(nodeFirstChar) < 0
                    && "ABC\u00c7DEFG\u011eHI\u0130JKLMNO\u00d6PQRS\u015eTU\u00dcVWXYZ".indexOf(nextNodeFirstLetter) < 0) {
                // Example: '1st' then '2nd' both become '#' and get no header between them, while
                // '9x' then 'Apple' still differ and get one.
                nodeFirstChar = '#';
                nextNodeFirstLetter = '#';
            }
            //Change header
            finalMenu.add(tempMenu.get(i));
            if (nodeFirstChar != nextNodeFirstLetter) {
                // The header takes the full caption of the node that opens the new section, not
                // just its letter.
                itemHeader.caption = tempMenu.get(next).caption;
                itemHeader.itemType = MainMenuItemType.Header.getValue();
                finalMenu.add(itemHeader);
            }
        }
        //to add last element
        if (!isExcluded(tempMenu.get(i))) {
            finalMenu.add(tempMenu.get(i));
        }
        return finalMenu;
    }

    /**
     * nodeActionType must be non-null. A Panel node with children stays Panel, and any other node
     * with children becomes Collapse. Children are sorted first so sub-items are added in sorted
     * order, and each child's level is its parent's plus one. A child without its own children is
     * not recursed into, so its itemType is left as it was.
     */
    public UserMenuNode findNodeSubItem(UserMenuNode sourceNodes) {
        if (sourceNodes.nodeActionType.equals(NodeActionType.Panel.getValue()))
            sourceNodes.itemType = MainMenuItemType.Panel.getValue();
        if (sourceNodes.children != null && sourceNodes.children.size() > 0) {
            if (!sourceNodes.nodeActionType.equals(NodeActionType.Panel.getValue()))
                sourceNodes.itemType = MainMenuItemType.Collapse.getValue();
            SortUtility.newInstance(mContext).sortChild(sourceNodes);
            for (UserMenuNode children : sourceNodes.children) {
                children.level = sourceNodes.level + 1;
                if (children.children != null && children.children.size() > 0) {
                    findNodeSubItem(children);
                }
                sourceNodes.addSubItem(children);
            }
        } else {
            // A node without children becomes Main, even if it was marked Panel above.
            sourceNodes.itemType = MainMenuItemType.Main.getValue();
        }

        return sourceNodes;
    }

    /**
     * Gives each node the given level and its children level + 1, collapsing all. Every children
     * list must be non-null, since its size is read without a check.
     */
    public void resetLevel(List<UserMenuNode> sourceNodes, int level) {
        for (UserMenuNode children : sourceNodes) {
            children.level = level;
            children.setExpanded(false);
            if (children.children.size() > 0) {
                resetLevel(children.children, level + 1);
            }
        }
    }

    /**
     * Turns each itemColor parameter into a decimal int string. A numeric value is parsed again
     * (e.g. '0042' becomes '42'), and anything else goes through FormUtility.stringToColor. A
     * missing or empty value gets a random color. parameters must be non-null on every node.
     */
    public void setNodeColor(List<UserMenuNode> sourceNodes) {
        for (UserMenuNode node : sourceNodes) {
            if (!TextUtils.isEmpty(node.parameters.get("itemColor"))) {
                try {
                    int color = Integer.parseInt(node.parameters.get("itemColor"));
                    node.parameters.put("itemColor", String.valueOf(color));
                } catch (Exception e) {
                    node.parameters.put("itemColor", String.valueOf(FormUtility.getInstance(mContext).stringToColor(node.parameters.get("itemColor"))));
                }

            } else {
                node.parameters.put("itemColor", String.valueOf(Utility.getInstance(mContext).getRandomColor()));
            }

            if (node.children != null && node.children.size() > 0) {
                setNodeColor(node.children);
            }
        }
    }

    /**
     * Returns a new list without header items. If that would be empty (all headers or empty
     * input), it copies the whole input instead.
     */
    public List<UserMenuNode> deleteHeaders(List<UserMenuNode> nodes) {
        List<UserMenuNode> newMenuNode = new ArrayList<>();

        for (UserMenuNode node : nodes) {
            if (node.itemType != MainMenuItemType.Header.getValue()) {
                newMenuNode.add(node);
            }
        }

        if (newMenuNode.size() == 0) {
            newMenuNode.addAll(nodes);
        }
        return newMenuNode;
    }

    private boolean isExcluded(UserMenuNode node) {
        return node.nodeActionType.equals(NodeActionType.Startup.getValue())
                || node.nodeActionType.equals(NodeActionType.WorkflowManagement.getValue())
                || node.nodeActionType.equals(NodeActionType.HumanResources.getValue())
                || node.nodeActionType.equals(NodeActionType.DMExplorer.getValue());
    }

    /**
     * Called only when node 0 is not excluded, so the header repeats the first shown caption.
     */
    private void setFirstHeader(List<UserMenuNode> nodes, List<UserMenuNode> menuNodes) {
        UserMenuNode itemHeader = new UserMenuNode();
        itemHeader.caption = nodes.get(0).caption;
        itemHeader.itemType = MainMenuItemType.Header.getValue();
        menuNodes.add(itemHeader);
    }
}
