/*
 * Puts menu data in display order. sortedNodes sorts top-level menu nodes by the collation of the
 * selected language and then walks the tree. sortChild orders each children list by caption, then
 * by the number in its orderIndex parameter. sortWorkFlowMenu and flowNameSort order workflow
 * project entries by caption and, among equal captions, by the number in flowName. List.sort is
 * stable, so each later sort keeps the earlier order among items it treats as equal.
 */
package com.solrabex.synergy.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.restApi.models.workflowManagement.menu.GetWMProjectListResult;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SortUtility {

    private static SortUtility mNewInstance = null;
    private final Context mContext;
    private final Utility mUtility;

    private SortUtility(Context context) {
        this.mContext = context;
        this.mUtility = Utility.getInstance(context);
    }

    /**
     * One shared instance that keeps the first Context it was given.
     */
    public static SortUtility newInstance(Context _context) {
        if (mNewInstance == null) {
            mNewInstance = new SortUtility(_context);
        }
        return mNewInstance;
    }

    /**
     * Returns a new list without entries whose caption is null or empty, and leaves the input
     * unchanged. The order ignores case, e.g. 'alpha' comes before 'Beta'.
     */
    public List<GetWMProjectListResult> sortWorkFlowMenu(List<GetWMProjectListResult> nodes) {

        List<GetWMProjectListResult> sortedMenu = new ArrayList<>(nodes);
        for (GetWMProjectListResult node : nodes) {
            if (TextUtils.isEmpty(node.caption))
                sortedMenu.remove(node);
        }

        // sort alphabetically
        sortedMenu.sort((node1, node2) -> {
            //Sort with equal check!

            if (!TextUtils.isEmpty(node1.caption) && !TextUtils.isEmpty(node2.caption)) {
                if ((node1.caption.equalsIgnoreCase(node2.caption)))
                    return 0;
                else
                    return node1.caption.compareToIgnoreCase(node2.caption);
            } else {
                return 0;
            }
        });

        return sortedMenu;
    }

    public void sortOrderIndex(List<UserMenuNode> sourceNodes) {
        // sort by the numeric part of "orderIndex"; nodes without one go last
        sourceNodes.sort((node1, node2) -> {
            // Two nodes without orderIndex tie, so they keep the caption order from sortChild.
            if (node1.parameters.get("orderIndex") == null && node2.parameters.get("orderIndex") == null) {
                return 0;
            }

            int order1;
            if (node1.parameters.get("orderIndex") == null) order1 = Integer.MAX_VALUE;
            else order1 = extractInt(Objects.requireNonNull(node1.parameters.get("orderIndex")));


            int order2;
            if (node2.parameters.get("orderIndex") == null) order2 = Integer.MAX_VALUE;
            else  order2 = extractInt(Objects.requireNonNull(node2.parameters.get("orderIndex")));

            // Example: 'item9' (9) comes before 'item10' (10). Both values are non-negative, so
            // the subtraction cannot overflow.
            if (order1 != order2) {
                // Compare the "orderIndex" values
                return order1 - order2;
            } else {
                // Equal numbers fall back to the digit strings: 'a05' and 'b5' both give 5, but
                // '05' comes before '5'. Only identical digit strings tie.
                String strOrder1;
                if (node1.parameters.get("orderIndex") == null) strOrder1 = String.valueOf(Integer.MAX_VALUE);
                else strOrder1 = Objects.requireNonNull(node1.parameters.get("orderIndex")).replaceAll("\\D", "");

                String strOrder2;
                if (node2.parameters.get("orderIndex") == null) strOrder2 = String.valueOf(Integer.MAX_VALUE);
                else strOrder2 = Objects.requireNonNull(node2.parameters.get("orderIndex")).replaceAll("\\D", "");

                return strOrder1.compareToIgnoreCase(strOrder2);
            }
        });
    }

    /**
     * Orders children by cultured caption, then sorts again by orderIndex, so caption order only
     * counts among nodes with matching orderIndex digits or with none. children must be non-null.
     */
    public void sortChild(UserMenuNode userMenuNode) {
        //Sort with equal check!
        userMenuNode.children.sort((node1, node2) -> {
            String node1Caption = mUtility.getCulturedValue(node1.caption);
            String node2Caption = mUtility.getCulturedValue(node2.caption);
            boolean IsMatchNode1 = Utility.getInstance(mContext).isMatchCharacter(node1Caption);
            boolean IsMatchNode2 = Utility.getInstance(mContext).isMatchCharacter(node2Caption);
            if (!TextUtils.isEmpty(node1Caption) && !TextUtils.isEmpty(node2Caption)) {
                // An empty caption ties with any other. If either caption matches
                // isMatchCharacter, both go through replaceString and are compared
                // case-sensitively.
                if (!IsMatchNode1 && !IsMatchNode2) {
                    return node1Caption.compareToIgnoreCase(node2Caption);
                } else {
                    node1Caption = mUtility.replaceString(node1Caption);
                    node2Caption = mUtility.replaceString(node2Caption);
                    return node1Caption.compareTo(node2Caption);
                }
            } else {
                return 0;
            }
        });

        sortOrderIndex(userMenuNode.children);
    }

    /**
     * Sorts each node's children, then recurses into child lists that are not empty.
     */
    private void sortedChildNodes(List<UserMenuNode> nodes) {
        for (UserMenuNode node : nodes) {
            sortChild(node);
            if (node.children != null && node.children.size() > 0) {
                sortedChildNodes(node.children);
            }
        }
    }

    /**
     * Sorts in place. The first sort only decides among captions the Collator treats as equal,
     * since the stable second sort keeps that order. Descendants are sorted last.
     */
    public void sortedNodes(List<UserMenuNode> nodes) {
        // sort alphabetically
        nodes.sort((node1, node2) -> mUtility.getUpperCase(mUtility.getCulturedValue(node1.caption)).compareTo(mUtility.getUpperCase(mUtility.getCulturedValue(node2.caption))));

        // sort with the collation of the selected language
        nodes.sort((node1, node2) -> {
            // The language must have the form 'xx-YY' with a '-', e.g. 'en-US' gives Locale("en",
            // "US"). The language is read and a Collator built on every comparison.
            String[] selectedLanguage = LoginManager.getInstance(mContext).getSelectedLanguage().split("-");
            String value1 = mUtility.getCulturedValue(node1.caption);
            String value2 = mUtility.getCulturedValue(node2.caption);
            return Collator.getInstance(new Locale(selectedLanguage[0],selectedLanguage[1])).compare(value1,value2);
        });

        sortedChildNodes(nodes);
    }

    /**
     * Sorts in place. Only entries with equal, non-empty captions are ordered, first by the number
     * in flowName ('Flow 2' before 'Flow 10'), then by the full flowName. Every other pair
     * compares as equal. flowName must be non-null when captions match.
     */
    public void flowNameSort(List<GetWMProjectListResult> mPopupWindowMenuListFilter) {
        mPopupWindowMenuListFilter.sort((node1, node2) -> {
            //Sort with equal check!
            if (!TextUtils.isEmpty(node1.caption) && !TextUtils.isEmpty(node2.caption)) {
                if ((node1.caption.equals(node2.caption))) {
                    int flowNumber1 = SortUtility.newInstance(mContext).extractInt(Objects.requireNonNull(node1.flowName));
                    int flowNumber2 = SortUtility.newInstance(mContext).extractInt(Objects.requireNonNull(node2.flowName));
                    if (flowNumber1 != flowNumber2) {
                        return flowNumber1 - flowNumber2;
                    } else {
                        return node1.flowName.compareTo(node2.flowName);
                    }
                } else
                    return 0;
            } else {
                return 0;
            }
        });
    }

    /**
     * Keeps only the digits: 'v1.2' gives 12 and 'abc' gives 0. The digits must fit in an int for
     * Integer.parseInt.
     */
    public int extractInt(String input) {
        // Remove non-numeric characters from the input string
        String numericPart = input.replaceAll("\\D", "");

        // Parse the extracted numeric part as an integer
        return numericPart.isEmpty() ? 0 : Integer.parseInt(numericPart);
    }
}
