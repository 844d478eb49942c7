/*
 * Holds the station-wide settings used on the background side: working folders, station identity,
 * server address, tax rate, and shift, stock and report options. The constructor fills in defaults
 * and creates the temp subfolders and a documents folder. It then reads server.ini from the work
 * folder, checks for two key files, and reads a fast.ini whose station id takes priority. Four
 * loaders later overwrite fields from database tables: loadSystemSettings uses the main
 * connection, and loadOtherSettings, loadStockSettings and loadShiftSettings use the settings
 * connection. Some loaders read fields that earlier steps wrote, so the order of calls changes the
 * results.
 */
package app.background;

import app.config.AppConfig;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Most fields are package-private, so code in app.background can read or change them without going
 * through the getters.
 */
public final class StationSettings {

    private String versionDate = "V112-09-26";
    /**
     * The constructor gives each of these folder paths a trailing separator, so callers can append
     * a file name directly.
     */
    String tempDir, txtDir, pdfDir, mailTxtDir;
    String workDir;
    /**
     * stationId is written by server.ini, then by fast.ini, then by the set_system st_id row;
     * whichever of these runs last wins.
     */
    String documentsDir, stationId, stationName, userId, serverIp;
    /**
     * groupStation can be set by the second key file, cleared by a settings row whose value is not
     * "true", and then forced back to true by the server address check in loadOtherSettings.
     */
    boolean allowEdit, groupStation, uunStation;
    /**
     * Holds only "1" or "2"; any other value in the settings row is ignored.
     */
    String frontBackMode;
    /**
     * Accepted range is 1 to 10; the default is 3.
     */
    int shiftCount;
    /**
     * Starts at 0.05 and can be replaced by a settings row, by the station checks in
     * loadOtherSettings, or by getTaxRate.
     */
    private double taxRate;
    int stopFlag;
    /**
     * Charset name passed to Logger.readString when set_system values are decoded.
     */
    String legacyCharset;
    String utf8Charset;
    String fieldOne, adminId, fieldThree, fieldFour, fieldFive;
    String adminPassword;
    /**
     * Stored in encrypted form; getPassword decrypts it on every call.
     */
    private String password;
    boolean paused;

    String remark;

    Vector entries;
    boolean hasElinKey, useNewVersion;
    /**
     * Encrypted value that decryptLicenseKey decrypts on demand.
     */
    private String encryptedKey;

    boolean hasRecords;
    String queryDate;

    /**
     * Island codes, each followed by "@", for example "01@02@".
     */
    String islandList;

    int[] statusCounts;

    boolean optionW
            , optionX;

    Vector exemptItems, codeItems;
    boolean optionY;

    String versionMode;

    private String logDir;
    boolean zeroBalanceCalc;

    Vector shiftList;

    boolean autoPrint;

    /**
     * Holds one of "pdf", "excel" or "auto".
     */
    String exportFormat;

    String backShiftIsland;
    /**
     * Each flag is set by loadShiftSettings from a row whose name contains the matching keyword.
     */
    boolean mainOilAmountFlag, productAmountFlag, otherIncomeFlag,
            salesDiscountFlag, otherDeductFlag, oilTicketFlag, creditCardFlag,
            otherCardFlag, signAccountFlag, mainOilTaxFreeFlag, testBarrelFlag,
            meterRunFlag;
    /**
     * Each date is 7 characters long and accepted only if AppUtils.isValidDate passes.
     */
    String startDate, endDate;
    private boolean stockByIsland;

    /**
     * Holds {island, code} String pairs. The list is seeded with {"00","00"} and grows through
     * addStockRecord.
     */
    private Vector stockRecords;
    boolean transferToSales;
    boolean updateExchange;
    /**
     * Each element is a String[] group of codes parsed from one settings value.
     */
    Vector oilNozzleCodes;
    boolean autoStockCalc;
    String extraInfo;

    /**
     * Exactly 5 uppercase characters taken from fast.ini, or "" when none was read.
     */
    private String fastStationId;

    int shiftSeq;

    /**
     * Each list is a set of 5-character station ids joined by hyphens.
     */
    String elinStationList, rfidStationList, igasStationList;

    boolean fastMode;

    boolean invoiceToAccount;

    boolean cleanMode;

    /**
     * Default is 10000; a numeric settings row can replace it.
     */
    private int maxItemDisplay;


    /**
     * Every field gets a default before any file is read, so a missing or unreadable file leaves
     * these defaults in place.
     */
    public StationSettings() {
        versionDate = "V112-09-26";

        tempDir = System.getProperty("java.io.tmpdir");
        // Slashes are replaced so that later string concatenation uses the platform separator
        // throughout.
        workDir = System.getProperty("user.dir").replace("/", File.separator);

        logDir = "";
        txtDir = "";
        pdfDir = "";
        mailTxtDir = "";
        // USERPROFILE is only the base; the Documents suffix is added further down.
        documentsDir = System.getenv("USERPROFILE");

        stationId = "";
        stationName = "";
        userId = "";
        // server.ini can replace this value only when AppConfig reports an empty server IP.
        serverIp = AppConfig.getServerIp();

        allowEdit = false;
        frontBackMode = "1";

        shiftCount = 3;
        taxRate = 0.05;
        stopFlag = 0;

        legacyCharset = "BIG5";
        utf8Charset = "UTF8";

        fieldOne = "";
        adminId = "";
        fieldThree = "";
        fieldFour = "否";
        fieldFive = "";
        adminPassword = "";

        password = "Wv5ta4N5VpmVeL5gBuERYg==";
        paused = false;

        remark = "";

        entries = new Vector();
        encryptedKey = "iXzIRFIuwtvTXfnie33I1w==";

        hasRecords = false;
        queryDate = "";

        islandList = "";

        statusCounts = new int[9];
        optionX = false;
        exemptItems = new Vector();
        codeItems = new Vector();

        optionW = false;

        versionMode = "";

        logDir = "";
        zeroBalanceCalc = false;

        shiftList = new Vector();

        autoPrint = false;
        exportFormat = "pdf";

        backShiftIsland = "";

        mainOilAmountFlag = false;
        productAmountFlag = false;
        otherIncomeFlag = false;
        salesDiscountFlag = false;
        otherDeductFlag = false;
        oilTicketFlag = false;
        creditCardFlag = false;
        otherCardFlag = false;
        signAccountFlag = false;
        mainOilTaxFreeFlag = false;
        testBarrelFlag = false;
        meterRunFlag = false;

        startDate = "";
        endDate = "";

        stockByIsland = false;
        stockRecords = new Vector();

        transferToSales = false;
        updateExchange = false;
        oilNozzleCodes = new Vector();

        autoStockCalc = false;
        extraInfo = "";

        fastStationId = "";

        shiftSeq = 0;

        elinStationList = "HHA24-HHB27-TTA71-GGA30-TTB79-TTA59-TTA95-GGA61-GGA84-GGA88-HHA91-CCC73";
        rfidStationList = "HHA24-HHB27-GGA61-GGA84-GGA88-HHA91-HHA65-HHA02-SSE68-SSE74";
        igasStationList = "SSB12-SSB34-SSB76";
        fastMode = false;

        invoiceToAccount = false;

        cleanMode = false;

        groupStation = false;
        uunStation = false;
        hasElinKey = false;
        useNewVersion = false;

        maxItemDisplay = 10000;

        // This seed record means getDistinctStockCodes always includes "00".
        stockRecords.addElement(new String[]{"00", "00"});

        for (int i = 0; i < statusCounts.length; i++) {
            statusCounts[i] = 0;
        }

        // A trailing separator is needed because the subfolder names are concatenated directly;
        // for example "/tmp" becomes "/tmp/", and the log folder becomes "/tmp/log/".
        tempDir = tempDir.endsWith(File.separator) ? tempDir : tempDir + File.separator;

        System.err.println(tempDir);
        logDir = tempDir + "log" + File.separator;
        txtDir = tempDir + "txt" + File.separator;
        pdfDir = tempDir + "pdf" + File.separator;
        mailTxtDir = tempDir + "mailtxt" + File.separator;

        // Names containing "windows 7", "windows 8" or "windows 10" get "Documents"; every other
        // OS name gets "My Documents". Both branches avoid doubling the separator.
        String sysName = System.getProperty("os.name").toLowerCase();
        if (sysName.contains("windows 7") || sysName.contains("windows 8") || sysName.contains("windows 10")) {
            documentsDir = documentsDir.endsWith(File.separator) ? (documentsDir + "Documents" + File.separator) : (documentsDir + File.separator + "Documents" + File.separator);
        } else {
            documentsDir = documentsDir.endsWith(File.separator) ? (documentsDir + "My Documents" + File.separator) : (documentsDir + File.separator + "My Documents" + File.separator);
        }

        // If the profile's documents folder does not exist, the code falls back to a Documents
        // folder under tempDir, which is then created.
        File documentsDirFile = new File(documentsDir);
        if (!documentsDirFile.exists()) {
            documentsDir = tempDir + "Documents" + File.separator;
        }

        documentsDirFile = new File(documentsDir);
        if (!documentsDirFile.exists()) {
            documentsDirFile.mkdirs();
        }

        documentsDirFile = new File(logDir);
        if (!documentsDirFile.exists()) {
            documentsDirFile.mkdirs();
        }

        documentsDirFile = new File(txtDir);
        if (!documentsDirFile.exists()) {
            documentsDirFile.mkdirs();
        }

        documentsDirFile = new File(pdfDir);
        if (!documentsDirFile.exists()) {
            documentsDirFile.mkdirs();
        }

        documentsDirFile = new File(mailTxtDir);
        if (!documentsDirFile.exists()) {
            documentsDirFile.mkdirs();
        }

        // Gets a trailing separator so that "Update" and the ini and key file names can be
        // appended.
        workDir = workDir.endsWith(File.separator) ? workDir : (workDir + File.separator);

        // The local ini file is consulted only when no server IP came from AppConfig.
        if (AppConfig.getServerIp().length() == 0) {
            File appFolder = new File(workDir);
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            File updateFolder = new File(workDir + "Update" + File.separator);
            if (!updateFolder.exists()) {
                updateFolder.mkdirs();
            }
            String configPath = workDir + "server.ini";
            File configFile = new File(configPath);
            // Keys are matched case-insensitively on the raw line, so a line with leading spaces
            // matches no key. Any read error is swallowed, and values read before the error are
            // kept.
            if (configFile.getAbsoluteFile().exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(configFile));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts;
                        if (line.toLowerCase().startsWith("assist_data_ip=") || line.toLowerCase().startsWith("station_ip=")) {
                            // A value is taken only when splitting on "=" yields exactly two
                            // parts. For example, "STATION_ID= AB123 " is trimmed and split,
                            // giving "AB123". "a=b=c" is ignored, and "station_id=" yields one
                            // part and is skipped.
                            parts = line.trim().split("=");
                            if (parts.length == 2) {
                                serverIp = parts[1].trim();
                            }
                        } else if (line.toLowerCase().startsWith("station_id=")) {
                            parts = line.trim().split("=");
                            if (parts.length == 2) {
                                stationId = parts[1].trim();
                            }
                        } else if (line.toLowerCase().startsWith("station_name=")) {
                            parts = line.trim().split("=");
                            if (parts.length == 2) {
                                stationName = parts[1].trim();
                            }
                        }
                    }
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        System.err.println(serverIp);

        // Index 0 controls hasElinKey and index 1 controls groupStation.
        String[] keyFile = new String[]{"assistWeb_elin.key", "assistWeb_ns.key"};

        for (int i = 0; i < 2; i++) {
            String keyFilePath = workDir + keyFile[i];
            File licenseFile = new File(keyFilePath);
            if (licenseFile.getAbsoluteFile().exists()) {
                // When the first key file exists the loop stops, so the second file is never
                // checked and groupStation stays false here.
                if (i == 0) {
                    hasElinKey = true;
                    break;
                }
                groupStation = true;
            }
        }

        // This file is read regardless of the server IP. Its station id replaces the one from
        // server.ini below.
        File fastIniFile = new File("C:/assistWeb/fast.ini".replace("/", File.separator));
        if (fastIniFile.getAbsoluteFile().exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(fastIniFile));
                String line;

                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().startsWith("station_id=")) {
                        String[] parts = line.trim().split("=");
                        // The value is neither trimmed nor checked beyond its length, so "ab123"
                        // becomes "AB123", while "ab123 " (6 characters) is rejected.
                        if (parts.length == 2 && parts[1].length() == 5) {
                            fastStationId = parts[1].toUpperCase();
                        }
                    }
                }

                reader.close();
            } catch (Exception ignored) {
            }
        }

        // Only a valid 5-character id from fast.ini overrides stationId; otherwise the server.ini
        // value stays.
        if (fastStationId.length() == 5) {
            stationId = fastStationId;
        }
    }

    public final String getWorkDir() {
        return this.workDir;
    }

    public final boolean isGroupStation() {
        return this.groupStation;
    }

    public final boolean isUunStation() {
        return this.uunStation;
    }

    public final boolean hasElinKey() {
        return this.hasElinKey;
    }

    public final String getAdminPassword() {
        return this.adminPassword;
    }

    /**
     * Returns "" if CryptoUtil.decrypt throws, so callers cannot tell a failure apart from an
     * empty key.
     */
    public final String decryptLicenseKey() {
        try {
            return CryptoUtil.decrypt("CHANGE_ME_KEY", this.encryptedKey, false);
        } catch (Exception e) {
            return "";
        }
    }

    public final String getTxtDir() {
        return this.txtDir;
    }

    public final String getPdfDir() {
        return this.pdfDir;
    }

    public final String getStationId() {
        return this.stationId;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getServerIp() {
        return this.serverIp;
    }

    public final void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public final int getStopFlag() {
        return this.stopFlag;
    }

    public final void setStopFlag(int stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * This getter writes the field. For a 5-character stationId found in the hyphen-joined list,
     * taxRate becomes 0.0 and stays 0.0 even if stationId changes later.
     */
    public final double getTaxRate() {
        if (this.stationId.length() == 5 && "SSD94-SSE68-SSE74".contains(this.stationId)) {
            this.taxRate = 0.0;
        }
        return this.taxRate;
    }

    public final String getVersionDate() {
        return this.versionDate;
    }

    public final String getFieldOne() {
        return this.fieldOne;
    }

    public final String getAdminId() {
        return this.adminId;
    }

    public final void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public final String getFieldThree() {
        return this.fieldThree;
    }

    public final void setFieldThree(String fieldThree) {
        this.fieldThree = fieldThree;
    }

    public final String getFieldFive() {
        return this.fieldFive;
    }

    public final void setFieldFive(String fieldFive) {
        this.fieldFive = fieldFive;
    }

    /**
     * Resets fieldOne, adminId, fieldThree and fieldFour to the constructor's defaults. fieldFive
     * is left alone and has its own reset.
     */
    public final void clearFields() {
        this.fieldOne = "";
        this.adminId = "";
        this.fieldThree = "";
        this.fieldFour = "否";
    }

    public final void clearFieldFive() {
        this.fieldFive = "";
    }

    /**
     * Decrypts the stored value on each call and returns "" on any exception.
     */
    public final String getPassword() {
        try {
            return CryptoUtil.decrypt("CHANGE_ME_KEY", this.password, false);
        } catch (Exception e) {
            return "";
        }
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final Vector getEntries() {
        return this.entries;
    }

    public final boolean isHasRecords() {
        return this.hasRecords;
    }

    public final String getQueryDate() {
        return this.queryDate;
    }

    public final String getVersionMode() {
        return this.versionMode;
    }

    public final Vector getShiftList() {
        return this.shiftList;
    }

    public final boolean isAutoPrint() {
        return this.autoPrint;
    }

    public final void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    /**
     * Accepts only two-character codes between "00" and "08" by string comparison. For example,
     * "05" is added, while "5", "09" and "10" are dropped silently.
     */
    private void addStockRecord(String island, String value) {
        if (value.length() == 2 && value.compareTo("00") >= 0 && value.compareTo("08") <= 0) {
            this.stockRecords.addElement(new String[]{island, value});
        }
    }

    /**
     * Keeps the first occurrence of each code in record order. This is a quadratic scan, which is
     * fine for the few records allowed. For example, {"00","00"},{"01","02"},{"02","02"} gives
     * ["00","02"].
     */
    public final Vector getDistinctStockCodes() {
        Vector result = new Vector();
        for (int i = 0; i < this.stockRecords.size(); i++) {
            String[] record = (String[]) this.stockRecords.get(i);
            boolean isNew = true;
            for (int j = 0; j < result.size(); j++) {
                if (record[1].equals(result.get(j))) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                result.addElement(record[1]);
            }
        }
        return result;
    }

    public final String getFastStationId() {
        return this.fastStationId;
    }

    public final int getShiftSeq() {
        return this.shiftSeq;
    }

    public final void setShiftSeq(int shiftSeq) {
        this.shiftSeq = shiftSeq;
    }

    public final String getElinStationList() {
        return this.elinStationList;
    }

    public final String getIgasStationList() {
        return this.igasStationList;
    }

    public final boolean isFastMode() {
        return this.fastMode;
    }

    public final boolean isCleanMode() {
        return this.cleanMode;
    }

    public final void setCleanMode(boolean cleanMode) {
        this.cleanMode = cleanMode;
    }

    public final int getMaxItemDisplay() {
        return this.maxItemDisplay;
    }

    /**
     * Reads station id, name and user id from set_system, builds islandList from set_self, and
     * runs a shift count query. If a step fails, the fields set before it keep their new values.
     */
    public final void loadSystemSettings() {
        Statement stmt = null;

        try {
            stmt = AppContext.getConnection().createStatement();
            // The charset comes from the shared AppContext.stationSettings instance, not from this
            // object's field.
            String charset = AppContext.stationSettings.legacyCharset;
            ResultSet rs = stmt.executeQuery("select * from set_system order by set_id");

            while (rs.next()) {
                // Rows are ordered by set_id, so if a key appears more than once, the last row
                // read wins. Keys other than the three listed are ignored.
                String key = rs.getString("set_id").trim();
                String value = Logger.readString(rs, "set_value", charset).trim();

                if (key.equals("st_id")) {
                    this.stationId = value;
                } else if (key.equals("st_name")) {
                    this.stationName = value;
                } else if (key.equals("uid")) {
                    this.userId = value;
                }
            }
            rs.close();

            // pump_id is compared as text, and grouping yields each island once, in sorted order.
            rs =
                    stmt.executeQuery("select island from set_self where pump_id>='1'  group by island order by island");

            while (rs.next()) {
                String island = rs.getString(1);
                // Appends to the current value without resetting it first, so a second call
                // repeats the islands.
                this.islandList += island + "@";
            }

            rs.close();

            // This check also reads the shared AppContext instance's stationId. For that one
            // station, the list is replaced with a single island.
            if (AppContext.stationSettings
                    .stationId.equals("TTA59")) {
                this.islandList = "03@";
            }

            rs =
                    stmt.executeQuery("SELECT count(*) FROM shift where length(begin_time)=5 and length(end_time)=5");
            if (rs.next()) {
                // the count is read but not used
                rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            // Failures are only printed, and the loader's class name is used as a label in the
            // message.
            System.err.println(Logger.getClassName() + "." + new SystemSetLoader(this).getClass().getName() + " : " + e);
        } finally {
            // Any exception from close, including when no statement was created, is ignored.
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Parses the s_other name/value rows. Names are matched by prefix and values are validated per
     * setting; a value that fails the check leaves the current field unchanged.
     */
    public final void loadOtherSettings() {
        // The list is rebuilt on each call, so reloading does not duplicate codes.
        this.oilNozzleCodes = new Vector();
        Statement stmt = null;

        try {
            stmt = AppContext.getSettingsConnection().createStatement();
            ResultSet rs = stmt.executeQuery("select * from s_other order by id");

            while (rs.next()) {
                String name = rs.getString("set_name");
                String value = rs.getString("set_value");

                // Only the first matching branch of this chain runs for a row. The chain starting
                // further down is checked separately for the same row.
                if (name.startsWith("交班方式(1)前台控制按ALT+F4(2)後台控制") && value.length() == 1 &&
                        (value.equals("1") || value.equals("2"))) {
                    this.frontBackMode = value;
                } else if (name.startsWith("前台實際運作島數") && value.length() > 0 &&
                        value.length() <= 2 && AppUtils.isNumeric(value)) {
                    int island = Integer.parseInt(value);
                    if (island > 0 && island <= 10) {
                        this.shiftCount = island;
                    }
                } else if (name.startsWith("班報登錄盈虧自動計算為零") && value.length() > 0) {
                    if (value.toUpperCase().equals("TRUE")) {
                        this.zeroBalanceCalc = true;
                    } else {
                        this.zeroBalanceCalc = false;
                    }
                } else if (name.startsWith("報表輸出檔[1]pdf[2]excel[3]自由選擇") && value
                        .length() == 1) {
                    if (value.equals("1")) {
                        this.exportFormat = "pdf";
                    } else if (value.equals("2")) {
                        this.exportFormat = "excel";
                    } else if (value.equals("3")) {
                        this.exportFormat = "auto";
                    }
                } else if (name.startsWith("副產品銷售是否列入交班金額") && value.toLowerCase().equals("true")) {
                    // setting is read but not used
                } else if (name.startsWith("後台交班檢查島別") && value.length() > 0) {
                    // The value is stored as read, without trimming or validation.
                    this.backShiftIsland = value;
                } else if (name.startsWith("泵島及贈品屋[副產品]是否轉入銷售明細檔")) {
                    if (value.toLowerCase().equals("true")) {
                        this.transferToSales = true;
                    } else {
                        this.transferToSales = false;
                    }
                } else if (name.startsWith("泵島及贈品屋[副產品]作廢是否更新兌換明細檔")) {
                    if (value.toLowerCase().equals("true")) {
                        this.updateExchange = true;
                    } else {
                        this.updateExchange = false;
                    }
                } else if (name.startsWith("登入系統是否使用員工資料") && value.toLowerCase().equals("true")) {
                    // setting is read but not used
                }

                // This chain is independent of the one above, so a row can match one branch in
                // each.
                if (name.startsWith("油面計是否自動計算庫存量")) {
                    if (value.toLowerCase().equals("true")) {
                        this.autoStockCalc = true;
                    } else {
                        this.autoStockCalc = false;
                    }
                } else if (name.startsWith("油槽有連通之油槽代碼") && value.length() >= 3) {
                    // A value is used only if it contains "@". Each "@" group is split on commas;
                    // for example, "1,2@3,4" adds ["1","2"] and ["3","4"], while "1,2" adds
                    // nothing.
                    if (value.contains("@")) {
                        String[] parts = value.split("@");
                        for (int i = 0; i < parts.length; i++) {
                            String[] units = parts[i].replace(",", "@").split("@");
                            this.oilNozzleCodes.addElement(units);
                        }
                    }

                } else if (name.startsWith("營業稅率") && (value.startsWith("0.05") || value.equals("0") ||
                        value.equals("0.0") || value.equals("0.00"))) {
                    this.taxRate = AppUtils.round(Double.valueOf(value), 2);
                } else if (name.startsWith("簽帳客戶有列印發票交易是否列入簽帳科目")) {
                    if (value.toLowerCase().equals("true")) {
                        this.invoiceToAccount = true;
                    } else {
                        this.invoiceToAccount = false;
                    }
                } else if (name.startsWith("班報登錄之交易明細是否可以編輯")) {
                    if (value.toLowerCase().equals("true")) {
                        this.allowEdit = true;
                    } else {
                        this.allowEdit = false;
                    }
                } else if (name.startsWith("北基集團站與否") && !value.toLowerCase().equals("true")) {
                    this.groupStation = false;
                } else if (name.startsWith("總量管制表是否啟用新版本")) {
                    // Only the exact text "xtruex", in any case, enables the new version; "true"
                    // does not.
                    if (value.toLowerCase().equals("xtruex")) {
                        this.useNewVersion = true;
                    } else {
                        this.useNewVersion = false;
                    }
                } else if (name.startsWith("商品編號編輯顯示最大筆數") && value.length() > 0 && AppUtils.isNumeric(value)) {
                    this.maxItemDisplay = Integer.valueOf(value);
                }
            }

            rs.close();

            // These station checks read stationId as it stands at this point, so
            // loadSystemSettings must run first for the database id to count. They override any
            // tax rate read above.
            if (this.stationId.length() == 5 && (this.stationId.equals("SSD94") ||
                    this.stationId.equals("SSE74") ||
                    this.stationId.equals("SSE68"))) {
                this.taxRate = 0.0;
            }

            // A server IP starting with any of five fixed prefixes marks the station as a group
            // station, whatever the settings rows say.
            if (this.serverIp.startsWith("10.97") || this.serverIp
                    .startsWith("10.87.23") || this.serverIp
                    .startsWith("10.88.71") || this.serverIp
                    .startsWith("10.88.69") || this.serverIp
                    .startsWith("10.3.6")) {
                this.groupStation = true;
            }

            // Sets uunStation for 5-character ids with this prefix; nothing in the shown code
            // clears it.
            if (this.stationId.length() == 5 && this.stationId
                    .startsWith("UUN")) {
                this.uunStation = true;
            }
        } catch (Exception e) {
            System.err.println(Logger.getClassName() + "." + new OtherSettingsLoader(this).getClass().getName()
                    + " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the s_dot rows that decide whether stock is kept per island and which stock code each
     * of islands 01 to 08 uses.
     */
    public final void loadStockSettings() {
        Statement stmt = null;

        try {
            stmt = AppContext.getSettingsConnection().createStatement();
            ResultSet rs = stmt.executeQuery("select * from s_dot order by id");

            while (rs.next()) {
                String name = rs.getString("set_name");
                String value = rs.getString("set_value");

                // Rows are read in id order. The island rows are added only while stockByIsland is
                // already true, so the enabling row must come before them.
                if (name.startsWith("商品庫存是否分島倉") && value.length() > 0) {
                    if (value.toUpperCase().equals("TRUE")) {
                        this.stockByIsland = true;
                    } else {
                        this.stockByIsland = false;
                    }
                } else if (name.startsWith("商品庫存島倉01之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    // A numeric value still has to pass the two-character, 00 to 08 check in
                    // addStockRecord. Records are appended to the existing list and are not
                    // replaced.
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("01", value);
                    }
                } else if (name.startsWith("商品庫存島倉02之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("02", value);
                    }
                } else if (name.startsWith("商品庫存島倉03之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("03", value);
                    }
                } else if (name.startsWith("商品庫存島倉04之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("04", value);
                    }
                } else if (name.startsWith("商品庫存島倉05之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("05", value);
                    }
                } else if (name.startsWith("商品庫存島倉06之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("06", value);
                    }
                } else if (name.startsWith("商品庫存島倉07之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland) {
                    if (AppUtils.isNumeric(value)) {
                        addStockRecord("07", value);
                    }
                } else if (name.startsWith("商品庫存島倉08之庫存計算倉別") && value
                        .length() > 0 && this.stockByIsland && AppUtils.isNumeric(value)) {
                    addStockRecord("08", value);
                }
            }

            rs.close();
        } catch (Exception e) {
            System.err.println(Logger.getClassName() + "." + new StockSettingsLoader(this).getClass().getName()
                    + " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the s_cmn_shift rows into the shift report flags and the date range.
     */
    public final void loadShiftSettings() {
        Statement stmt = null;

        try {
            stmt = AppContext.getSettingsConnection().createStatement();
            ResultSet rs = stmt.executeQuery("select * from s_cmn_shift order by id");

            while (rs.next()) {
                String name = rs.getString("set_name");
                String value = rs.getString("set_value");

                // Rows with an empty value are skipped, so a flag set earlier keeps its value. Any
                // value other than "true", in any case, sets the flag to false.
                if (value.length() != 0) {
                    boolean flag = value.toLowerCase().equals("true");

                    // Names are matched by substring in the order below, so a name containing more
                    // than one keyword sets only the first flag matched.
                    if (name.contains("主油金額")) {
                        this.mainOilAmountFlag = flag;
                    } else if (name.contains("商品金額")) {
                        this.productAmountFlag = flag;
                    } else if (name.contains("其它收入")) {
                        this.otherIncomeFlag = flag;
                    } else if (name.contains("銷售折讓")) {
                        this.salesDiscountFlag = flag;
                    } else if (name.contains("其它折抵")) {
                        this.otherDeductFlag = flag;
                    } else if (name.contains("油票")) {
                        this.oilTicketFlag = flag;
                    } else if (name.contains("信用卡")) {
                        this.creditCardFlag = flag;
                    } else if (name.contains("其它卡片")) {
                        this.otherCardFlag = flag;
                    } else if (name.contains("簽帳")) {
                        this.signAccountFlag = flag;
                    } else if (name.contains("主油品免稅額")) {
                        this.mainOilTaxFreeFlag = flag;
                    } else if (name.contains("試桶")) {
                        this.testBarrelFlag = flag;
                    } else if (name.contains("走字")) {
                        this.meterRunFlag = flag;
                    } else if (name.contains("設定值起始日期") && value.length() == 7) {
                        if (AppUtils.isValidDate(value)) {
                            this.startDate = value;
                        }
                    } else if (name.contains("設定值結束日期") && value.length() == 7 &&
                            AppUtils.isValidDate(value)) {
                        this.endDate = value;
                    }
                }
            }

            rs.close();
        } catch (Exception e) {
            System.err.println(Logger.getClassName() + "." + new ShiftSettingsLoader(this).getClass().getName()
                    + " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds a new array on each call: mode 1 gets a 36-column header set and any other mode gets
     * a 14-column set.
     */
    public static String[] getReportHeaders(int mode) {
        String[] headers = null;
        if (mode == 1) {
            headers = new String[]{"\u73ed\u5225", "\u5cf6\u5225", "\u69cd\u865f", "\u65e5\u671f\u6642\u9593",
                    "\u4ea4\u6613\u7e3d\u91d1\u984d", "\u92b7\u552e\u6298\u8b93", "\u6298\u62b5\u91d1\u984d", "\u6cb9\u7968\u91d1\u984d",
                    "\u4e3b\u6cb9\u54c1\u514d\u7a05\u984d", "\u5be6\u6536\u91d1\u984d", "\u670d\u52d9\u6216\u81ea\u52a9", "\u4ed8\u6b3e\u65b9\u5f0f",
                    "\u4ea4\u6613\u985e\u578b", "\u6c96\u5e33\u88dc\u958b\u8a3b\u8a18", "\u7c3d\u5e33\u5ba2\u6236\u4ee3\u78bc", "\u7c3d\u5e33\u8eca\u865f",
                    "\u7c3d\u5e33\u91cc\u7a0b\u6578", "\u6cb9\u5546\u5361\u5225", "\u6cb9\u5546\u5361\u865f", "\u6cb9\u5546\u5361\u8a3b\u8a18",
                    "Vip\u5361\u865f", "\u589e\u52a0\u9ede\u6578", "\u514c\u63db\u9ede\u6578", "\u5237\u5361\u5361\u865f",
                    "\u5237\u5361\u8a3b\u8a18|\u4fee\u6539\u6642\u9593", "\u81ea\u52a9\u6295\u5f0a\u91d1\u984d", "\u81ea\u52a9\u627e\u96f6\u91d1\u984d",
                    "\u5176\u4ed6\u8a3b\u8a18", "\u7a05\u5225", "\u767c\u7968\u865f\u78bc", "\u767c\u7968\u8eca\u865f",
                    "\u7d71\u4e00\u7de8\u865f", "\u767c\u7968\u91d1\u984d", "\u767c\u7968\u7a05\u984d", "\u767c\u7968\u96a8\u6a5f\u78bc", "\u4ea4\u6613\u662f\u5426\u6709\u6548"};
        } else {
            headers = new String[]{"\u73ed\u5225", "\u5cf6\u5225", "\u69cd\u865f", "\u65e5\u671f\u6642\u9593",
                    "\u5e8f", "\u7a05\u5225", "\u985e\u5225", "\u5546\u54c1\u7de8\u865f",
                    "\u5546\u54c1\u540d\u7a31", "\u6578\u91cf", "\u55ae\u50f9", "\u91d1\u984d", "\u53c3\u8003\u55ae\u865f", "\u8a3b\u8a18"};
        }
        return headers;
    }
}
