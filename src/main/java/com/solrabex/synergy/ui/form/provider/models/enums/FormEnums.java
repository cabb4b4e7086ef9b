/*
 * Holds nested enums, each mapping text or integer codes to constants and back. Almost every enum
 * stores one final value set by its constructor and returns it from getValue. Each also offers a
 * static parse that scans values() in declaration order and returns the first constant whose value
 * matches. When nothing matches, parse returns a fixed fallback constant chosen per enum, except
 * FormOpenType.parse, which returns null. A few enums add getClassName to map a constant to a
 * fixed class-name string, and FlowHistoryRequestType also carries Gson names so JSON can hold its
 * codes as strings.
 */
package com.solrabex.synergy.ui.form.provider.models.enums;

import com.solrabex.synergy.helpers.typeconverter.IPrimitiveType;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Acts only as a namespace, with no fields or methods of its own. Nested enums are implicitly
 * static, so each is used as FormEnums.X without an instance.
 */
public class FormEnums {

    /**
     * Each value equals its constant's name, so parse finds the same constant valueOf would, but
     * returns null instead of throwing on unknown text.
     */
    public enum FormOpenType {
        CreateForm("CreateForm"),
        OpenForm("OpenForm"),
        DataGridAdd("DataGridAdd"),
        DataGridEdit("DataGridEdit"),
        DataGridActions("DataGridActions");

        /**
         * Set once by the constructor and compared by parse, so editing a value changes which text
         * selects the constant.
         */
        private final String value;

        FormOpenType(String value) {
            this.value = value;
        }

        /**
         * Callers must null-check the result, because parse("Create") returns null. A null
         * argument throws NullPointerException, since equals is called on it.
         */
        public static FormOpenType parse(String valueToFind) {
            for (FormOpenType field : FormOpenType.values()) {
                if (valueToFind.equals(field.getValue())) {
                    return field;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FlowHistoryRequestType {
        @SerializedName("1")
        Starter(1),
        @SerializedName("2")
        Approver(2),
        @SerializedName("3")
        Group(3),
        @SerializedName("4")
        Pauser(4),
        @SerializedName("5")
        Timer(5),
        @SerializedName("6")
        Notification(6),
        @SerializedName("7")
        End(7);

        private final int value;

        FlowHistoryRequestType(int value) {
            this.value = value;
        }

        /**
         * Unknown codes fall back to Starter, so parse(0) and parse(8) both give Starter, the same
         * result as parse(1).
         */
        public static FlowHistoryRequestType parse(int valueToFind) {
            for (FlowHistoryRequestType requestType : FlowHistoryRequestType.values()) {
                if (valueToFind == requestType.getValue()) {
                    return requestType;
                }
            }
            return Starter;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes start at 4 rather than 0 or 1: parse(4) gives send and parse(7) gives cancel.
     */
    public enum FlowActionType {
        send(4),
        approve(5),
        reject(6),
        cancel(7);

        private final int value;

        FlowActionType(int value) {
            this.value = value;
        }

        /**
         * Any unmatched code, such as 1 or 8, returns cancel rather than null, so a miss cannot be
         * told apart from a real cancel code.
         */
        public static FlowActionType parse(int valueToFind) {
            for (FlowActionType actionType : FlowActionType.values()) {
                if (valueToFind == actionType.getValue()) {
                    return actionType;
                }
            }
            return cancel;
        }

        public int getValue() {
            return value;
        }

        /**
         * Every current constant has its own case, so the default branch only matters if a
         * constant is later added without one; that constant would then return the empty string.
         */
        public String getClassName() {
            switch (this) {
                case send: {
                    return "SendFlow";
                }
                case approve: {
                    return "ApproveFlow";
                }
                case reject: {
                    return "RejectFlow";
                }
                case cancel: {
                    return "CancelFlow";
                }
                default:
                    return "";
            }
        }
    }

    /**
     * Its only constant holds the same value as DataGridActionType.save, but getClassName returns
     * a different string. Which enum the caller picks therefore decides the class name produced
     * for that one value.
     */
    public enum FormActionType {
        save("toolbarSaveButton");

        private final String value;

        FormActionType(String value) {
            this.value = value;
        }

        /**
         * With a single constant, every non-null input returns save, whether it matched or not. A
         * null argument throws NullPointerException.
         */
        public static FormActionType parse(String valueToFind) {
            for (FormActionType actionType : FormActionType.values()) {
                if (valueToFind.equals(actionType.getValue())) {
                    return actionType;
                }
            }
            return save;
        }

        public String getValue() {
            return value;
        }

        public String getClassName() {
            switch (this) {
                case save: {
                    return "ToolbarSaveButton";
                }
                default:
                    return "";
            }
        }
    }

    public enum DataGridActionType {
        save("toolbarSaveButton");

        private final String value;

        DataGridActionType(String value) {
            this.value = value;
        }

        /**
         * As in FormActionType, any non-null string yields save, and null throws.
         */
        public static DataGridActionType parse(String valueToFind) {
            for (DataGridActionType actionType : DataGridActionType.values()) {
                if (valueToFind.equals(actionType.getValue())) {
                    return actionType;
                }
            }
            return save;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns a name different from FormActionType.save.getClassName(), even though both
         * constants share the value "toolbarSaveButton".
         */
        public String getClassName() {
            switch (this) {
                case save: {
                    return "FormArgsSave";
                }
                default:
                    return "";
            }
        }
    }

    /**
     * Values equal the constant names and matching is case-sensitive.
     */
    public enum DataGridSummaryType {
        sum("sum"),
        avg("avg"),
        max("max"),
        min("min"),
        count("count");

        private final String value;

        DataGridSummaryType(String value) {
            this.value = value;
        }

        /**
         * An unknown string falls back to sum, so parse("average") or parse("SUM") both give sum,
         * not avg or null.
         */
        public static DataGridSummaryType parse(String valueToFind) {
            for (DataGridSummaryType summaryType : DataGridSummaryType.values()) {
                if (valueToFind.equals(summaryType.getValue())) {
                    return summaryType;
                }
            }
            return sum;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ExtensionCategory {
        Media("Media"),
        Doc("Doc"),
        Default("Default");

        private final String value;

        ExtensionCategory(String value) {
            this.value = value;
        }

        /**
         * Objects.equals lets a null argument through, so parse(null) returns Default instead of
         * throwing, as any unknown category does.
         */
        public static ExtensionCategory parse(String valueToFind) {
            for (ExtensionCategory length : ExtensionCategory.values()) {
                if (Objects.equals(valueToFind, length.getValue())) {
                    return length;
                }
            }
            return Default;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values are lowercase while names are capitalised, so parse("primary") gives Primary but
     * parse("Primary") falls back to Default.
     */
    public enum ButtonType {
        Default("default"),
        Primary("primary"),
        Ghost("ghost"),
        Dashed("dashed"),
        Text("text"),
        Link("link");

        private final String value;

        ButtonType(String value) {
            this.value = value;
        }

        public static ButtonType parse(String valueToFind) {
            for (ButtonType length : ButtonType.values()) {
                if (valueToFind.equals(length.getValue())) {
                    return length;
                }
            }
            return Default;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Has no value and no parse, so its only text form is the constant name itself. The trailing
     * comma after large is legal Java.
     */
    public enum SizeType {
        small, middle, large,
    }

    public enum DataSourceType {
        DYNAMIC("dynamic"),
        STATIC("static"),
        RELATION("relation");

        private final String value;

        DataSourceType(String value) {
            this.value = value;
        }

        /**
         * The fallback is STATIC, the second constant declared, not the first. A null argument
         * throws NullPointerException.
         */
        public static DataSourceType parse(String valueToFind) {
            for (DataSourceType field : DataSourceType.values()) {
                if (valueToFind.equals(field.getValue())) {
                    return field;
                }
            }
            return STATIC;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ParameterItemType {
        COLUMN("column"),
        FIELD("field"),
        SELECTEDROW("selectedRow");

        private final String value;

        ParameterItemType(String value) {
            this.value = value;
        }

        /**
         * The comparison runs equals on the stored value, which is never null, so parse(null)
         * returns COLUMN rather than throwing. Matching is case-sensitive: "selectedRow" gives
         * SELECTEDROW, while "SELECTEDROW" gives COLUMN.
         */
        public static ParameterItemType parse(String valueToFind) {
            for (ParameterItemType field : ParameterItemType.values()) {
                if (field.getValue().equals(valueToFind)) {
                    return field;
                }
            }
            return COLUMN;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes run from 0 to 16 without gaps. Implementing IPrimitiveType lets these constants be
     * passed where that interface is expected, as PrimitiveType's constants can.
     */
    public enum ParameterValueType implements IPrimitiveType {
        UNKNOWN(0),
        STRING(1),
        BOOLEAN(2),
        INTEGER(3),
        FLOAT(4),
        NULL(5),
        DATETIME(6),
        GUID(7),
        TIME(8),
        OBJECT(9),
        ARRAY(10),
        PROPERTY(11),
        DATETIMEOFFSET(12),
        BYTE(13),
        DOUBLE(14),
        DECIMAL(15),
        DATE(16);

        private final int value;

        ParameterValueType(int value) {
            this.value = value;
        }

        /**
         * Unknown codes return STRING, not UNKNOWN: parse(0) gives UNKNOWN, but parse(17) or
         * parse(-1) gives STRING.
         */
        public static ParameterValueType parse(int valueToFind) {
            for (ParameterValueType field : ParameterValueType.values()) {
                if (valueToFind == field.getValue()) {
                    return field;
                }
            }
            return STRING;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values are capitalised, unlike HorizontalAlign's lowercase ones, so the same text does not
     * parse the same way in both enums.
     */
    public enum Position {
        Left("Left"),
        Right("Right"),
        Top("Top"),
        Bottom("Bottom");

        private final String value;

        Position(String value) {
            this.value = value;
        }

        public static Position parse(String valueToFind) {
            for (Position position : Position.values()) {
                if (valueToFind.equals(position.getValue())) {
                    return position;
                }
            }
            return Left;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HorizontalAlign {
        Left("left"),
        Center("center"),
        Right("right");

        private final String value;

        HorizontalAlign(String value) {
            this.value = value;
        }

        /**
         * Matching is case-sensitive, so parse("Center") falls back to Left here; only "center"
         * selects Center.
         */
        public static HorizontalAlign parse(String valueToFind) {
            for (HorizontalAlign position : HorizontalAlign.values()) {
                if (valueToFind.equals(position.getValue())) {
                    return position;
                }
            }
            return Left;
        }

        public String getValue() {
            return value;
        }
    }

    public enum VerticalAlign {
        Top("Top"),
        Middle("Middle"),
        Bottom("Bottom");

        private final String value;

        VerticalAlign(String value) {
            this.value = value;
        }

        /**
         * Unknown text, including lowercase "middle", falls back to Top.
         */
        public static VerticalAlign parse(String valueToFind) {
            for (VerticalAlign position : VerticalAlign.values()) {
                if (valueToFind.equals(position.getValue())) {
                    return position;
                }
            }
            return Top;
        }

        public String getValue() {
            return value;
        }
    }

    public enum MarkPosition {
        AtFirst("atFirst"),
        AtLast("atLast");

        private final String value;

        MarkPosition(String value) {
            this.value = value;
        }

        /**
         * Only the exact text "atLast" selects AtLast; "AtLast", null-free misses and any other
         * string give AtFirst.
         */
        public static MarkPosition parse(String valueToFind) {
            for (MarkPosition position : MarkPosition.values()) {
                if (valueToFind.equals(position.getValue())) {
                    return position;
                }
            }
            return AtFirst;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Bool's value is "boolean", not its name, so parse("bool") and parse("Bool") both fall back
     * to String.
     */
    public enum PrimitiveType implements IPrimitiveType {
        String("string"),
        Bool("boolean"),
        Integer("integer"),
        Decimal("decimal"),
        Date("date"),
        Double("double");

        private final String value;

        PrimitiveType(String value) {
            this.value = value;
        }

        public static PrimitiveType parse(String valueToFind) {
            for (PrimitiveType field : PrimitiveType.values()) {
                if (valueToFind.equals(field.getValue())) {
                    return field;
                }
            }
            // Here String names the enum constant, not java.lang.String. Where an expression could
            // mean either, Java picks the variable over the type of the same name.
            return String;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The constant booleann carries the value "boolean", and that value is what parse matches, not
     * the constant name.
     */
    public enum DataGridCellType {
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

        DataGridCellType(String value) {
            this.value = value;
        }

        /**
         * Unknown cell types fall back to text, and a null argument throws NullPointerException.
         */
        public static DataGridCellType parse(String valueToFind) {
            for (DataGridCellType field : DataGridCellType.values()) {
                if (valueToFind.equals(field.getValue())) {
                    return field;
                }
            }
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ValueModifierType {
        valueEntry("valueEntry"),
        fieldSelection("fieldSelection");

        private final String value;

        ValueModifierType(String value) {
            this.value = value;
        }

        /**
         * Like ExtensionCategory.parse, this uses Objects.equals, so parse(null) returns
         * valueEntry instead of throwing.
         */
        public static ValueModifierType parse(String valueToFind) {
            for (ValueModifierType field : ValueModifierType.values()) {
                if (Objects.equals(valueToFind, field.getValue())) {
                    return field;
                }
            }
            return valueEntry;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HeadingType {
        h1(32),
        h2(24),
        h3(19);

        private final Integer value;

        HeadingType(Integer value) {
            this.value = value;
        }

        /**
         * Falls back to h1 when no constant matches.
         */
        public static HeadingType parse(String valueToFind) {
            for (HeadingType field : HeadingType.values()) {
                if (valueToFind.equals(field.getValue())) {
                    return field;
                }
            }
            return h1;
        }

        public Integer getValue() {
            return value;
        }
    }

    public enum DisabledDateTypes {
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

        /**
         * Unknown text falls back to past, and null throws NullPointerException.
         */
        public static DisabledDateTypes parse(String valueToFind) {
            for (DisabledDateTypes type : DisabledDateTypes.values()) {
                if (valueToFind.equals(type.getValue())) {
                    return type;
                }
            }
            return past;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DatePickerMode {
        date("date"),
        time("time"),
        month("month"),
        year("year");

        private final String value;

        DatePickerMode(String value) {
            this.value = value;
        }

        /**
         * The texts "month" and "year" also appear in DisabledDateTypes; here they select this
         * enum's own constants, and any miss gives date.
         */
        public static DatePickerMode parse(String valueToFind) {
            for (DatePickerMode item : DatePickerMode.values()) {
                if (valueToFind.equals(item.getValue())) {
                    return item;
                }
            }
            return date;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ImageSourceTypes {
        locale("locale"),
        remote("remote");

        private final String value;

        ImageSourceTypes(String value) {
            this.value = value;
        }

        /**
         * Anything other than the exact text "remote" returns locale, with null the exception
         * since it throws.
         */
        public static ImageSourceTypes parse(String valueToFind) {
            for (ImageSourceTypes item : ImageSourceTypes.values()) {
                if (valueToFind.equals(item.getValue())) {
                    return item;
                }
            }
            return locale;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes run from 0 to 5 in declaration order; parse(6) or parse(-1) falls back to LineSeries.
     */
    public enum ChartTypes {
        LineSeries(0),
        SplineSeries(1),
        BarSeries(2),
        ScatterSeries(3),
        AreaSeries(4),
        PieSeries(5);

        private final int value;

        ChartTypes(int value) {
            this.value = value;
        }

        public static ChartTypes parse(int valueToFind) {
            for (ChartTypes item : ChartTypes.values()) {
                if (valueToFind == (item.getValue())) {
                    return item;
                }
            }
            return LineSeries;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BarcodeValueTypes {
        Constant(0),
        Dynamic(1);

        private final int value;

        BarcodeValueTypes(int value) {
            this.value = value;
        }

        /**
         * Only 1 selects Dynamic; every other int, negatives included, gives Constant.
         */
        public static BarcodeValueTypes parse(int valueToFind) {
            for (BarcodeValueTypes item : BarcodeValueTypes.values()) {
                if (valueToFind == (item.getValue())) {
                    return item;
                }
            }
            return Constant;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Several constants share one value ("CODE_39", "CODE_93", "PDF_417", "ITF"), so getValue
     * cannot tell each pair apart. For these values parse can never return the later constant of
     * the pair.
     */
    public enum BarcodeTypes {
        QR("QR_CODE"),
        Codebar("CODABAR"),
        code11("code11"),
        code39standard("CODE_39"),
        code39extended("CODE_39"),
        code93standard("CODE_93"),
        code93extended("CODE_93"),
        code128("CODE_128"),
        gs1code128("gs1code128"),
        pharmacode("pharmacode"),
        datamatrix("DATA_MATRIX"),
        actec("AZTEC"),
        pdf417("PDF_417"), //Yığılmış Barkod
        macropdf417("PDF_417"),
        australipost("australipost"),
        postnet("postnet"),
        EAN8("EAN_8"), //Ürün Barkodu
        EAN13("EAN_13"),
        EAN14("EAN14"),
        SCC14("SCC14"),
        SSCC18("SSCC18"),
        UPCA("UPCA"),
        UPCE("UPCE"),
        ISBN("ISBN"),
        ISSN("ISSN"),
        ISMN("ISMN"),
        Standard2of5("Standard2of5"),
        Interleaved2of5("Interleaved2of5"),
        Matrix2of5("Matrix2of5"),
        ItalianPost25("ItalianPost25"),
        IATA2of5("IATA2of5"),
        ITF14("ITF"),
        ITF6("ITF"),
        MSI("MSI"),
        VIN("VIN"),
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

        /**
         * Traced through the shared values: parse("CODE_39") stops at code39standard,
         * parse("PDF_417") at pdf417 and parse("ITF") at ITF14. "QR_CODE" gives QR, as does any
         * unmatched text.
         */
        public static BarcodeTypes parse(String valueToFind) {
            for (BarcodeTypes op : BarcodeTypes.values()) {
                if (valueToFind.equals(op.getValue())) {
                    return op;
                }
            }
            return QR;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Most values add an "On" prefix that the constant names lack: parse("OnValueChanged") gives
     * ValueChanged, while parse("ValueChanged") falls back to Null.
     */
    public enum ServerEvents {
        Null("Null"),
        ValueChanged("OnValueChanged"),
        TextChanged("OnTextChanged"),
        OnMultiLanguageTextChanged("OnMultiLanguageTextChanged"),
        DoubleClick("OnDoubleClick"),
        OnClick("OnClick"),
        OnSelectedIndicesChanged("OnSelectedIndicesChanged"),
        OnSelectedItemsChanged("OnSelectedItemsChanged"),
        OnSelectedIndexChanged("OnSelectedIndexChanged"),
        OnSelectedItemChanged("OnSelectedItemChanged");

        private final String value;

        ServerEvents(String value) {
            this.value = value;
        }

        /**
         * Null is a real constant with the text "Null", so a miss returns a non-null result that
         * callers must compare against Null, not against null.
         */
        public static ServerEvents parse(String valueToFind) {
            for (ServerEvents op : ServerEvents.values()) {
                if (valueToFind.equals(op.getValue())) {
                    return op;
                }
            }
            return Null;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FormMetadataType {
        FormCaption("FormCaption"),
        ProjectCaption("ProjectCaption");

        private final String value;

        FormMetadataType(String value) {
            this.value = value;
        }

        /**
         * Unknown text falls back to FormCaption, and null throws NullPointerException.
         */
        public static FormMetadataType parse(String valueToFind) {
            for (FormMetadataType op : FormMetadataType.values()) {
                if (valueToFind.equals(op.getValue())) {
                    return op;
                }
            }
            return FormCaption;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DocumentMetadataType {
        Id("Id"),
        CreateDate("CreateDate");

        private final String value;

        DocumentMetadataType(String value) {
            this.value = value;
        }

        /**
         * Unknown text falls back to Id, and null throws NullPointerException.
         */
        public static DocumentMetadataType parse(String valueToFind) {
            for (DocumentMetadataType op : DocumentMetadataType.values()) {
                if (valueToFind.equals(op.getValue())) {
                    return op;
                }
            }
            return Id;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The constant Position here is unrelated to the enum FormEnums.Position despite the shared
     * name.
     */
    public enum UserMetadataType {
        NameAndSurname("NameAndSurname"),
        UserName("UserName"),
        UserId("UserId"),
        Position("Position"),
        PositionId("PositionId"),
        Profession("Profession"),
        ProfessionId("ProfessionId"),
        Department("Department"),
        DepartmentId("DepartmentId"),
        EmailAddress("EmailAddress"),
        Custom("Custom");

        private final String value;

        UserMetadataType(String value) {
            this.value = value;
        }

        /**
         * Matching is case-sensitive, so "username" falls back to NameAndSurname like any other
         * miss, and null throws NullPointerException.
         */
        public static UserMetadataType parse(String valueToFind) {
            for (UserMetadataType op : UserMetadataType.values()) {
                if (valueToFind.equals(op.getValue())) {
                    return op;
                }
            }
            return NameAndSurname;
        }

        public String getValue() {
            return value;
        }
    }


}
