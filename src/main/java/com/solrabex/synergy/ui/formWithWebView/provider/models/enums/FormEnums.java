/*
 * Turns string or integer codes into typed enum constants and back, with one nested enum per kind
 * of setting. Most enums store their code in a final field set by the constructor, expose it
 * through a getter, and offer a static parse that scans values() in declaration order. That parse
 * returns the first constant whose code matches, or a fixed fallback constant when none does. The
 * enums share no state and do not call one another. Some parse methods tolerate a null argument
 * and some throw on it, depending on which side equals is called on. A few enums also map each
 * constant to a class-name string.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.enums;

import com.solrabex.synergy.helpers.typeconverter.IPrimitiveType;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and nested enums are
 * implicitly static, so each is reached as FormEnums.X without an instance.
 */
public class FormEnums {

    /**
     * The type string is public and also returned by getType. parse matches it exactly and
     * case-sensitively, so callers must send the same spelling that is stored here.
     */
    public enum ServiceResponseMessageType{
        STARTPARAMETERS("StartParamaters"),
        GETFLOWHISTORY("GetFlowHistory"),
        GETFLOWINFO("GetFlowInfo"),
        SAVEANDCONTINUE("SaveAndContinue");
        public final String type;

        ServiceResponseMessageType(String type){
            this.type = type;
        }

        /**
         * Calls equals on the stored type, so a null val does not throw. It matches nothing and
         * falls through to STARTPARAMETERS, as any unknown text does. For example,
         * parse("GetFlowInfo") gives GETFLOWINFO, but parse("getflowinfo") gives STARTPARAMETERS.
         */
        public static ServiceResponseMessageType parse(String val){
            for (ServiceResponseMessageType endPoint : ServiceResponseMessageType.values()){
                if (endPoint.getType().equals(val))
                    return endPoint;
            }
            return STARTPARAMETERS;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Each code is the same text as its constant's name.
     */
    public enum FormOpenType{
        CreateForm("CreateForm"),
        OpenForm("OpenForm"),
        DataGridAdd("DataGridAdd"),
        DataGridEdit("DataGridEdit"),
        DataGridActions("DataGridActions");
        private final String value;

        FormOpenType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unlike the other parse methods, this one returns null for unmatched text, so callers
         * must check the result. It calls equals on value, so a null argument throws
         * NullPointerException instead of returning null.
         */
        public static FormOpenType parse(String value){
            for (FormOpenType item : FormOpenType.values()){
                if(value.equals(item.getValue()))
                    return item;
            }
            return null;
        }

    }

    /**
     * Panel keys keep the mixed casing they are stored with, e.g. "HrMenuForm", "WorkflowMenu" and
     * "userForm". No getter exposes key; parseType is its only reader after construction.
     */
    public enum PanelType{
        NONE("none"),
        HRMENUFORM("HrMenuForm"),
        USERFORM("userForm"),
        USERLISTFORM("userListForm"),
        COMPANYFORM("companyForm"),
        COMPANYLISTFORM("companyListForm"),
        COMPANYADMINLISTFORM("companyAdminListForm"),
        MANAGERKEYFORM("managerKeyForm"),
        MANAGERKEYLISTFORM("managerKeyListForm"),
        DEPARTMENTFORM("departmentForm"),
        DEPARTMENTLISTFORM("departmentListForm"),
        POSITIONFORM("positionForm"),
        POSITIONLISTFORM("positionListForm"),
        PROFESSIONFORM("professionForm"),
        PROFESSIONLISTFORM("professionListForm"),
        USERGROUPFORM("userGroupForm"),
        USERGROUPLISTFORM("userGroupListForm"),
        ORGANIZATIONMAINTENANCE("organizationMaintenance"),
        USERMAINTENANCEFORM("userMaintenanceForm"),
        USERMAINTENANCELISTFORM("userMaintenanceListForm"),
        DEPARTMENTMAINTENANCEFORM("departmentMaintenanceForm"),
        DEPARTMENMAINTENANCELISTFORM("departmentMaintenanceListForm"),
        POSITIONMAINTENANCEFORM("positionMaintenanceForm"),
        POSITIONMAINTENANCELISTFORM("positionMaintenanceListForm"),
        PROFESSIONMAINTENANCEFORM("professionMaintenanceForm"),
        PROFESSIONMAINTENANCELISTFORM("professionMaintenanceListForm"),
        PROPERTYDEFINITION("propertyDefinition"),
        PROPERTIESFORM("propertiesForm"),
        USERPROPERTIESFORM("userPropertiesForm"),
        POSITIONPROPERTIESFORM("positionPropertiesForm"),
        PROFESSIONPROPERTIESFORM("professionPropertiesForm"),
        DEPARTMENPROPERTIESFORM("departmentPropertiesForm"),
        USERGROUPPROPERTIESFORM("userGroupPropertiesForm"),
        PROPERTYTYPEFORM("propertyTypeForm"),
        SHIFTLISTFORM("shiftListForm"),
        SHIFTFORM("shiftForm"),
        OVERTIMEFORM("overtimeForm"),
        OVERTIMELISTFORM("overtimeListForm"),
        SALARYFORM("salaryForm"),
        SALARYLISTFORM("salaryListForm"),
        ANNOUNCEMENTLIST("announcementList"),
        ANNOUNCEMENTFORM("announcementForm"),
        APPROVALLIST("approvalList"),
        APPROVALFORM("approvalForm"),
        DELEGATIONLIST("delegationList"),
        DELEGATIONFORM("delegationForm"),
        WORKFLOWMANAGEMENT("WorkflowManagement"),
        WORKFLOWMENU("WorkflowMenu"),
        WORKFLOWLIST("WorkflowList"),
        WORKFLOWFRAME("WorkflowFrame"),
        APPROVALMENU("approvalMenu"),
        NOTIFICATIONLIST("notificationList"),
        NOTIFICATIONMENU("notificationMenu"),
        MESSAGEMENU("messageMenu"),
        MESSAGEFORM("messageForm"),
        MESSAGELIST("messageList"),
        MESSAGELISTINBOX("messageListInbox"),
        MESSAGELISTSENT("messageListSent"),
        MESSAGELISTDELETED("messageListDeleted"),
        FLOWMESSAGELIST("flowMessageList"),
        FLOWVIEWER("flowViewer"),
        FLOWSCHEMA("flowSchema"),
        FLOWHISTORY("flowHistory"),
        FLOWNOTELIST("flowNoteList"),
        SENTITEMMENU("sentItemMenu"),
        SENTITEMLIST("sentItemList"),
        DRAFTMENU("draftMenu"),
        DRAFTLIST("draftList"),
        HISTORYMENU("historyMenu"),
        STARTUPLAYOUT("startupLayout"),
        USERMENUPOPOVER("userMenuPopover"),
        REASONFORM("reasonForm"),
        EVENTFORM("eventForm"),
        FLOWNOTEFORM("flowNoteForm"),
        LEFTMENU("LeftMenu"),
        SHAREDUSERSLIST("sharedUsersList"),
        LEGACYFRAME("legacyFrame"),
        DMEXPLORER("dmExplorer"),
        DOCUMENTVIEWER("documentViewer"),
        DMEXPLORERPANEL("DMExplorerPanel"),
        PANELMENU("panelMenu"),
        CONFIGURATIONMANAGERPANEL("configurationManagerPanel"),
        HISTORYLIST("historyList"),
        MYTASKHISTORYMENU("myTaskHistoryMenu"),
        MYTASKHISTORYLIST("myTaskHistoryList"),
        NOTIFICATIONHISTORYMENU("notificationHistoryMenu"),
        NOTIFICATIONHISTORYLIST("notificationHistoryList"),
        OWNEDTASKHISTORYMENU("ownedTaskHistoryMenu"),
        OWNEDTASKHISTORYLIST("ownedTaskHistoryList"),
        DOCUMENTVIEWERCONTENT("documentViewerContent"),
        DOCUMENTVIEWERRELATION("documentViewerRelation"),
        PROFILEFORMLIST("profileFormList"),
        EBAAPPLICATIONFORM("eBAApplicationForm"),
        DMDASHBOARD("dmDashboard"),
        DMCOMPARISON("dmComparison"),
        MENUDESIGNER("menuDesigner"),
        MENUDESIGNERPANEL("menuDesignerPanel"),
        WORKFLOWPROJECTLIST("WorkflowProjectList"),
        WORKFLOWPROCESSLIST("WorkflowProcessList"),
        OPENSELECTIONFORM("openSelectionForm"),
        DMADVANCEDSEARCH("dmAdvancedSearch"),
        SECURITY("Security"),
        ALLAPPS("AllApps"),
        PROFILEFORM("profileForm"),
        LOGVIEWER("LogViewer");

        private final String key;

        PanelType(String key){
            this.key = key;
        }

        /**
         * Scans every constant and compares case-sensitively. "HrMenuForm" gives HRMENUFORM, while
         * "hrMenuForm" gives NONE. A null key also yields NONE, because equals is called on the
         * stored key.
         */
        public static PanelType parseType(String key){
            for (PanelType panelType : PanelType.values()){
                if(panelType.key.equals(key))
                    return panelType;
            }
            return NONE;
        }
    }

    /**
     * Lookups go by the lowercase code, not by the constant name.
     */
    public enum DataGridSelectType{
        ROWSELECT("rowselect"),
        CHECKBOX("checkbox");

        private final String type;
        DataGridSelectType(String type){
            this.type = type;
        }

        public String getType(){
            return type;
        }

        /**
         * Unknown or null keys yield CHECKBOX, so only the exact text "rowselect" selects
         * ROWSELECT.
         */
        public static DataGridSelectType parseType(String key){
            for (DataGridSelectType selectType : DataGridSelectType.values()){
                if(selectType.getType().equals(key))
                    return selectType;
            }
            return CHECKBOX;
        }
    }

    /**
     * The constructor parameter is named type, but it fills selectMode.
     */
    public enum DataGridSelectMode{
        SINGLE("single"),
        MULTIPLE("multiple");

        private final String selectMode;
        DataGridSelectMode(String type){
            this.selectMode = type;
        }

        public String getSelectMode(){
            return selectMode;
        }

        /**
         * Null or unrecognised text falls back to SINGLE; only the exact lowercase "multiple"
         * gives MULTIPLE.
         */
        public static DataGridSelectMode parseMode(String key){
            for (DataGridSelectMode selectType : DataGridSelectMode.values()){
                if(selectType.getSelectMode().equals(key))
                    return selectType;
            }
            return SINGLE;
        }
    }

    /**
     * Implements IPrimitiveType and gives each constant a fixed integer code from 0 through 15.
     * Each code is used once with no gaps, so parse can match at most one constant.
     */
    public enum ParameterValueType implements IPrimitiveType {
        UNKNOWN(0), STRING(1), BOOLEAN(2), INTEGER(3), FLOAT(4), NULL(5),
        DATETIME(6), GUID(7), TIME(8), OBJECT(9), ARRAY(10), PROPERTY(11), DATETIMEOFFSET(12),
        BYTE(13), DOUBLE(14), DECIMAL(15);

        private final int value;

        ParameterValueType(int value) {
            this.value = value;
        }

        /**
         * Returns the constant with the matching code. An unused code such as 16 or -1 returns
         * NULL, the same constant code 5 gives, so the result alone cannot tell an unknown code
         * from an explicit null type. UNKNOWN comes back only for code 0.
         */
        public static ParameterValueType parse(int val){
            for (ParameterValueType parameterValueType : ParameterValueType.values()) {
                if(val == parameterValueType.getValue()){
                    return parameterValueType;
                }
            }
            return NULL;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Groups file extensions into broad categories, with Default as the catch-all.
     */
    public enum ExtensionCategory{
        Media("Media"),
        Doc("Doc"),
        Default("Default");

        private final String value;

        ExtensionCategory(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Objects.equals lets a null value through without throwing; null, any unmatched text and
         * "Default" itself all yield Default.
         */
        public static ExtensionCategory parse(String value){
            for (ExtensionCategory item : ExtensionCategory.values()) {
                if(Objects.equals(value, item.getValue())){
                    return item;
                }
            }
            return Default;
        }
    }

    public enum ValueModifierType{
        valueEntry("valueEntry"),
        fieldSelection("fieldSelection");

        private final String value;

        ValueModifierType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Null-tolerant through Objects.equals. Anything other than the exact "fieldSelection"
         * resolves to valueEntry.
         */
        public static ValueModifierType parse(String value){
            for (ValueModifierType item : ValueModifierType.values()) {
                if(Objects.equals(value, item.getValue())){
                    return item;
                }
            }
            return valueEntry;
        }
    }

    //Button Styles
    public enum ButtonType{

        /**
         * Codes are the lowercase forms of the constant names, and Default is also the fallback of
         * parse.
         */
        Default("default"),
        Primary("primary"),
        Ghost("ghost"),
        Dashed("dashed"),
        Text("text"),
        Link("link");

        private final String value;
        ButtonType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Calls equals on the argument, so value must be non-null or a NullPointerException is
         * thrown. Text with other casing, such as "Primary", matches nothing and gives Default.
         */
        public static ButtonType parse(String value){
            for (ButtonType item : ButtonType.values()) {
                if((value).equals(item.getValue())){
                    return item;
                }
            }
            return Default;
        }
    }

    //Flow Type
    public enum FlowHistoryRequestType {
        @SerializedName("1") Starter(1), @SerializedName("2") Approver(2), @SerializedName("3") Group(3), @SerializedName("4") Pauser(4), @SerializedName("5") Timer(5), @SerializedName("6") Notification(6), @SerializedName("7") End(7);

        private final int value;

        FlowHistoryRequestType(int value) {
            this.value = value;
        }

        /**
         * Any int outside 1 to 7, including 0, resolves to Starter, so Starter is both code 1 and
         * the fallback.
         */
        public static FlowHistoryRequestType parse(int val){
            for (FlowHistoryRequestType flowHistoryRequestType : FlowHistoryRequestType.values()) {
                if(val == flowHistoryRequestType.getValue()){
                    return flowHistoryRequestType;
                }
            }
            return Starter;
        }

        public int getValue() {
            return value;
        }
    }

    //Summary Types
    public enum DataGridSummaryType{

        /**
         * Codes equal the constant names.
         */
        sum("sum"),
        avg("avg"),
        max("max"),
        min("min"),
        count("count");

        private final String value;
        DataGridSummaryType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * _type must be non-null; unknown text such as "median" resolves to sum.
         */
        public static DataGridSummaryType parse(String _type){
            for (DataGridSummaryType displayMode : DataGridSummaryType.values()) {
                if((_type).equals(displayMode.getValue())){
                    return displayMode;
                }
            }
            return sum;
        }
    }

    //DataGrid Actions
    public enum DataGridActionType{
        /**
         * The only constant shares the code "toolbarSaveButton" with FormActionType.save; the two
         * enums differ only in the class name each returns.
         */
        save("toolbarSaveButton");

        private final String value;
        DataGridActionType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * With a single constant, every non-null input resolves to save, whether it matches or
         * not. A null _type throws, because equals is called on it.
         */
        public static DataGridActionType parse(String _type){
            for (DataGridActionType gridActionType : DataGridActionType.values()) {
                if(_type.equals(gridActionType.getValue())){
                    return gridActionType;
                }
            }
            return save;
        }

        /**
         * Since save is the only constant, this returns "FormArgsSave" for every instance. The
         * default branch returns an empty string for any constant that has no case of its own.
         */
        public String getClassName() {
            switch (this)
            {
                case save:
                    return "FormArgsSave";
                default:
                    return "";
            }
        }
    }

    //Form Actions
    public enum FormActionType{
        /**
         * Uses the same code as DataGridActionType.save but is a separate type, so the two are
         * never interchangeable.
         */
        save("toolbarSaveButton");

        private final String value;
        FormActionType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Every non-null input ends at save; null throws NullPointerException.
         */
        public static FormActionType parse(String _type){
            for (FormActionType gridActionType : FormActionType.values()) {
                if(_type.equals(gridActionType.getValue())){
                    return gridActionType;
                }
            }
            return save;
        }

        /**
         * Returns "ToolbarSaveButton" for save, which differs from the "FormArgsSave" that the
         * grid enum gives for the same code.
         */
        public String getClassName() {
            switch (this)
            {
                case save:
                    return "ToolbarSaveButton";
                default:
                    return "";
            }
        }
    }

    //Flow Buttons
    public enum FlowActionType{
        /**
         * Codes do not follow one pattern: send and cancel hold bare digit strings, while approve
         * and reject hold a prefixed form. parse therefore needs the exact text, e.g. "event-id-5"
         * gives approve, while "5" matches nothing and gives cancel.
         */
        send("4"),
        approve("event-id-5"),
        reject("event-id-6"),
        cancel("7");

        private final String value;
        FlowActionType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown text falls back to cancel; a null _type throws NullPointerException.
         */
        public static FlowActionType parse(String _type){
            for (FlowActionType dataType : FlowActionType.values()) {
                if(_type.equals(dataType.getValue())){
                    return dataType;
                }
            }
            return cancel;
        }

        /**
         * Each of the four constants has its own case, so the empty-string default is reached only
         * by a constant added without a matching case.
         */
        public String getClassName() {
            switch (this)
            {
                case send:
                    return "SendFlow";
                case approve:
                    return "ApproveFlow";
                case reject:
                    return "RejectFlow";
                case cancel:
                    return "CancelFlow";
                default:
                    return "";
            }
        }

    }

    //DataGrid
    public enum DataGridCellType{
        /**
         * boolean is a reserved word and cannot name a constant, so the constant booleann carries
         * the code "boolean". Lookups go by code, so parse("boolean") returns booleann.
         */
        text("text"),
        booleann("boolean"),
        actionButton("actionButton"),
        date("date"),
        number("number"),
        dateTime("dateTime"),
        time("time"),
        select("select"),
        multiLanguage("multiLanguage");

        private final String value;
        DataGridCellType(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * _type must be non-null. Unknown cell types such as "image" resolve to text.
         */
        public static DataGridCellType parse(String _type){
            for (DataGridCellType dataType : DataGridCellType.values()) {
                if(_type.equals(dataType.getValue())){
                    return dataType;
                }
            }
            return text;
        }

    }

    //Disabled Dates
    public enum DisabledDateTypes {
        /**
         * Each constant's code is its own name.
         */
        past("past"),
        before("before"),
        after("after"),
        range("range"),
        month("month"),
        week("week"),
        year("year"),
        dynamicRange("dynamicRange");

        private final String value;

        DisabledDateTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * value must be non-null. Unmatched text resolves to past, the first constant declared.
         */
        public static DisabledDateTypes parse(String value){
            for (DisabledDateTypes disabledDate : DisabledDateTypes.values()) {
                if(value.equals(disabledDate.getValue())){
                    return disabledDate;
                }
            }
            return past;
        }
    }

    //DatePickerModes
    public enum DatePickerMode {
        /**
         * Codes are the lowercase constant names.
         */
        date("date"),time("time"), month("month"), year("year");

        private final String value;

        DatePickerMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown modes resolve to date; a null value throws NullPointerException.
         */
        public static DatePickerMode parse(String value) {
            for (DatePickerMode imageMode : DatePickerMode.values()) {
                if (value.equals(imageMode.getValue())) {
                    return imageMode;
                }
            }
            return date;
        }
    }

    //ImageTypes
    public enum ImageSourceTypes {
        /**
         * Codes equal the constant names.
         */
        locale("locale"),remote("remote");

        private final String value;

        ImageSourceTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unmatched text resolves to locale; null throws.
         */
        public static ImageSourceTypes parse(String value) {
            for (ImageSourceTypes imageMode : ImageSourceTypes.values()) {
                if (value.equals(imageMode.getValue())) {
                    return imageMode;
                }
            }
            return locale;
        }
    }

    //ChartTypes
    public enum ChartTypes {
        /**
         * Codes run from 0 to 5 in declaration order, so each equals the constant's ordinal().
         */
        LineSeries(0),SplineSeries(1), BarSeries(2), ScatterSeries(3), AreaSeries(4), PieSeries(5);

        private final int value;

        ChartTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches on the stored value, not on ordinal(). Any other int, e.g. 6, gives LineSeries.
         */
        public static ChartTypes parse(int value) {
            for (ChartTypes chartType : ChartTypes.values()) {
                if (value == chartType.getValue()) {
                    return chartType;
                }
            }
            return LineSeries;
        }
    }

    //BarcodeTypes
    public enum BarcodeTypes {
        /**
         * Several constants share one code: code39standard and code39extended both hold "CODE_39",
         * and the code93, pdf417 and ITF pairs do the same. Every other constant has a code of its
         * own.
         */
        QR("QR_CODE"),Codebar("CODABAR"), code11("code11"), code39standard("CODE_39"),
        code39extended("CODE_39"),code93standard("CODE_93"), code93extended("CODE_93"), code128("CODE_128"),
        gs1code128("gs1code128"), pharmacode("pharmacode"), datamatrix("DATA_MATRIX"),
        actec("AZTEC"), pdf417("PDF_417"), macropdf417("PDF_417"), australipost("australipost"),
        postnet("postnet"), EAN8("EAN_8"), EAN13("EAN_13"), EAN14("EAN14"), SCC14("SCC14"), SSCC18("SSCC18"),
        UPCA("UPCA"), UPCE("UPCE"),
        ISBN("ISBN"),ISSN("ISSN"),ISMN("ISMN"),Standard2of5("Standard2of5"),
        Interleaved2of5("Interleaved2of5"),Matrix2of5("Matrix2of5"),ItalianPost25("ItalianPost25"),
        IATA2of5("IATA2of5"),ITF14("ITF"),ITF6("ITF"),MSI("MSI"),VIN("VIN"),
        DeutschePostIdentcode("DeutschePostIdentcode"),
        DeutschePostLeitcode("DeutschePostLeitcode"),
        OPC("OPC"),
        PZN("PZN"),
        Code16K("Code16K"),
        Planet("Planet"),
        OneCode("OneCode"),
        RM4SCC("RM4SCC"),
        DatabarOmniDirectional("DatabarOmniDirectional"),
        DatabarTruncated("DatabarTruncated"),
        DatabarLimited("DatabarLimited"),
        DatabarExpanded("DatabarExpanded"),
        SingaporePost("SingaporePost"),
        GS1DataMatrix("GS1DataMatrix"),
        AustralianPosteParcel("AustralianPosteParcel"),
        SwissPostParcel("SwissPostParcel");

        private final String value;

        BarcodeTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the first constant in declaration order whose code matches. So parse("CODE_39")
         * gives code39standard and parse("ITF") gives ITF14, and the later constant of each shared
         * code is never returned. Unknown text gives QR; null throws.
         */
        public static BarcodeTypes parse(String value) {
            for (BarcodeTypes barcodeType : BarcodeTypes.values()) {
                if (value.equals(barcodeType.getValue())) {
                    return barcodeType;
                }
            }
            return QR;
        }
    }

    //BarcodeValueTypes
    public enum BarcodeValueTypes {
        /**
         * Only 0 and 1 are codes.
         */
        Constant(0),Dynamic(1);

        private final int value;

        BarcodeValueTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Every int other than 1 resolves to Constant, so 0 and unknown values such as 2 or -1
         * give the same result.
         */
        public static BarcodeValueTypes parse(int value) {
            for (BarcodeValueTypes valueType : BarcodeValueTypes.values()) {
                if (value == valueType.getValue()) {
                    return valueType;
                }
            }
            return Constant;
        }
    }

    //UserMetadataTypes
    public enum UserMetadataType {
        /**
         * Codes equal the constant names.
         */
        NameAndSurname("NameAndSurname"), UserId("UserId"), Position("Position"), PositionId("PositionId"),
        Profession("Profession"), ProfessionId("ProfessionId"), Department("Department"), DepartmentId("DepartmentId"),
        EmailAddress("EmailAddress"), Custom("Custom");

        private final String value;

        UserMetadataType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown text resolves to NameAndSurname; a null value throws NullPointerException.
         */
        public static UserMetadataType parse(String value) {
            for (UserMetadataType type : UserMetadataType.values()) {
                if (value.equals(type.getValue())) {
                    return type;
                }
            }
            return NameAndSurname;
        }
    }

    //DocumentMetadataTypes
    public enum DocumentMetadataType {
        Id("Id"), CreateDate("CreateDate");

        private final String value;

        DocumentMetadataType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Anything other than the exact "CreateDate" resolves to Id; null throws.
         */
        public static DocumentMetadataType parse(String value) {
            for (DocumentMetadataType type : DocumentMetadataType.values()) {
                if (value.equals(type.getValue())) {
                    return type;
                }
            }
            return DocumentMetadataType.Id;
        }
    }

    //FormMetadataTypes
    public enum FormMetadataType {
        FormCaption("FormCaption"), ProjectCaption("ProjectCaption");

        private final String value;

        FormMetadataType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Anything other than the exact "ProjectCaption" resolves to FormCaption; null throws.
         */
        public static FormMetadataType parse(String value) {
            for (FormMetadataType type : FormMetadataType.values()) {
                if (value.equals(type.getValue())) {
                    return type;
                }
            }
            return FormMetadataType.FormCaption;
        }
    }

    //Headings
    public enum HeadingType {
        /**
         * Each level carries a boxed Integer that falls from 32 at h1 to 12 at h6.
         */
        h1(32), h2(24), h3(19), h4(16), h5(14), h6(12);

        private final Integer value;

        HeadingType(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }

        public static HeadingType parse(String value) {
            for (HeadingType headingType : HeadingType.values()) {
                if (value.equals(headingType.getValue())) {
                    return headingType;
                }
            }
            return HeadingType.h1;
        }
    }

    public enum ServerEvents {
        /**
         * Most codes carry an On prefix that some constant names leave out; e.g. ValueChanged
         * holds "OnValueChanged". parse must therefore be given the prefixed text.
         */
        Null("Null"), ValueChanged("OnValueChanged"), TextChanged("OnTextChanged"),
        OnMultiLanguageTextChanged("OnMultiLanguageTextChanged"), DoubleClick("OnDoubleClick"), OnClick("OnClick"),
        OnSelectedIndicesChanged("OnSelectedIndicesChanged"), OnSelectedItemsChanged("OnSelectedItemsChanged"),
        OnSelectedIndexChanged("OnSelectedIndexChanged"),OnSelectedItemChanged("OnSelectedItemChanged");

        private final String value;

        ServerEvents(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The constant Null, whose code is "Null", is also the fallback. A null argument throws
         * NullPointerException instead of mapping to it.
         */
        public static ServerEvents parse(String value) {
            for (ServerEvents serverEvents : ServerEvents.values()) {
                if (value.equals(serverEvents.getValue())) {
                    return serverEvents;
                }
            }
            return ServerEvents.Null;
        }
    }

    /**
     * The constant named String hides java.lang.String inside this enum, so the field, constructor
     * and methods below must spell out java.lang.String. The constant Bool carries the code
     * "boolean".
     */
    public enum PrimitiveType implements IPrimitiveType {
        String("string"), Bool("boolean"), Integer("integer"), Decimal("decimal"), Date("date"),Double("double");

        private final java.lang.String value;

        PrimitiveType(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * Unmatched text resolves to the String constant; a null value throws.
         */
        public static PrimitiveType parse(java.lang.String value) {
            for (PrimitiveType primitiveType : PrimitiveType.values()) {
                if (value.equals(primitiveType.getValue())) {
                    return primitiveType;
                }
            }
            return String;
        }
    }

    public enum MarkPosition {
        AtFirst("AtFirst"), AtLast("AtLast");

        private final java.lang.String value;

        MarkPosition(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * Only the exact "AtLast" gives AtLast; all other non-null text gives AtFirst.
         */
        public static MarkPosition parse(java.lang.String value) {
            for (MarkPosition markPosition : MarkPosition.values()) {
                if (value.equals(markPosition.getValue())) {
                    return markPosition;
                }
            }
            return AtFirst;
        }
    }

    public enum VerticalAlign {
        /**
         * Codes are capitalised like the constant names.
         */
        Top("Top"), Middle("Middle"), Bottom("Bottom");

        private final java.lang.String value;

        VerticalAlign(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * Unmatched text, including lowercase "middle", resolves to Top; null throws.
         */
        public static VerticalAlign parse(java.lang.String value) {
            for (VerticalAlign verticalAlign : VerticalAlign.values()) {
                if (value.equals(verticalAlign.getValue())) {
                    return verticalAlign;
                }
            }
            return Top;
        }
    }

    public enum HorizontalAlign {
        /**
         * Unlike VerticalAlign and Position, these codes are lowercase.
         */
        Left("left"), Center("center"), Right("right");

        private final java.lang.String value;

        HorizontalAlign(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * "Center" in capitals matches nothing and falls back to Left. "Left" also returns Left,
         * but only through the fallback, not through a match.
         */
        public static HorizontalAlign parse(java.lang.String value) {
            for (HorizontalAlign horizontalAlign : HorizontalAlign.values()) {
                if (value.equals(horizontalAlign.getValue())) {
                    return horizontalAlign;
                }
            }
            return Left;
        }
    }

    public enum Position {
        /**
         * Codes are capitalised, the same as the constant names.
         */
        Left("Left"), Right("Right"), Top("Top"), Bottom("Bottom");

        private final java.lang.String value;

        Position(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * Unmatched text resolves to Left; null throws NullPointerException.
         */
        public static Position parse(java.lang.String value) {
            for (Position dockPosition : Position.values()) {
                if (value.equals(dockPosition.getValue())) {
                    return dockPosition;
                }
            }
            return Left;
        }
    }

    public enum SizeType {
        /**
         * Carries no code and no parse, so its only text form is the constant name. That name is
         * given by name() and read back by valueOf, which throws IllegalArgumentException on
         * unknown text.
         */
        small, middle, large
    }

    public enum DataSourceType {
        /**
         * Codes are the lowercase constant names.
         */
        DYNAMIC("dynamic"), STATIC("static"), RELATION("relation");

        private final java.lang.String value;

        DataSourceType(java.lang.String value) {
            this.value = value;
        }

        public java.lang.String getValue() {
            return value;
        }

        /**
         * Unknown text resolves to STATIC, not to DYNAMIC, which is declared first; null throws.
         */
        public static DataSourceType parse(java.lang.String value) {
            for (DataSourceType dataSourceType : DataSourceType.values()) {
                if (value.equals(dataSourceType.getValue())) {
                    return dataSourceType;
                }
            }
            return STATIC;
        }
    }

}
