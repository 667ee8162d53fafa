/*
 * Holds one user record as 43 String fields, all filled from a String-to-String map by the only
 * constructor, with a plain getter and setter for each field. The first 26 fields, up to
 * CreditScore, read map keys spelled exactly like the field names. The other 17 read keys with
 * different names, so the map's key names and the field names cannot be assumed to match. Values
 * are stored unchanged and nothing is parsed, so numeric-looking values stay text and an absent
 * key leaves its field null.
 */
package com.velnono.zcsk.entity;

import java.util.Map;

/**
 * As with OldFaBuInfo, the map constructor is the only one, so there is no no-argument
 * construction. The fields are package-private, so other classes in this package can bypass the
 * setters.
 */
public class UserInfo {
    /**
     * These fields, together with CreditScore on the next declaration, get their values from map
     * keys spelled exactly like the field names, including the lowercase "introduce".
     */
    String ID,
    RealName,
    HeadIcon,
    Phone,
    OpenID,
    IdentitysNo,
    Company,
    City,
    Positions,
    Employment,
    Begoodat,
    introduce,
    Longitude,
    Latitude,
    CurrentLocation,
    CreatorTime,
    AppEndTime,
    AppEndDay,
    ContactName,
    ContactPhone,
    WechatNo,
    BankNo,
    Sex,
    NickName,
    QRCode;
    /**
     * Apart from CreditScore, the fields on this line and the next three read keys with other
     * names. The constructor pairs them up, for example ErShouNum with "SecondHandHouseNum" and
     * QuanXian with "Jurisdiction".
     */
    String CreditScore,ErShouNum,ZuNum,ErShouNewNum,ErShouGuanNum,ZuNewNum,ZuGuanNum,QuanXian,WaitEm,JoinStatus;
    String ErShuJuKu,ZuShuJuKu;
    String ErShouKeYong,ZuFangKeYong;
    /**
     * Accessor names follow these field names exactly, as in getOldToogle and setRentToogle, so
     * renaming a field here also means renaming its accessors and every caller that uses them.
     */
    String OldToogle,RentToogle,ErShouHuiNum,ZuHuiNum;

    /**
     * Every accessor pair in this class has the same shape: the getter returns the stored
     * reference and the setter overwrites it, with null and empty strings kept as they are.
     */
    public String getZuHuiNum() {
        return ZuHuiNum;
    }

    public void setZuHuiNum(String zuHuiNum) {
        ZuHuiNum = zuHuiNum;
    }

    public String getErShouHuiNum() {
        return ErShouHuiNum;
    }

    public void setErShouHuiNum(String erShouHuiNum) {
        ErShouHuiNum = erShouHuiNum;
    }

    public String getOldToogle() {
        return OldToogle;
    }

    public void setOldToogle(String oldToogle) {
        OldToogle = oldToogle;
    }

    public String getRentToogle() {
        return RentToogle;
    }

    public void setRentToogle(String rentToogle) {
        RentToogle = rentToogle;
    }

    public String getErShouKeYong() {
        return ErShouKeYong;
    }

    public void setErShouKeYong(String erShouKeYong) {
        ErShouKeYong = erShouKeYong;
    }

    public String getZuFangKeYong() {
        return ZuFangKeYong;
    }

    public void setZuFangKeYong(String zuFangKeYong) {
        ZuFangKeYong = zuFangKeYong;
    }

    public String getErShuJuKu() {
        return ErShuJuKu;
    }

    public void setErShuJuKu(String erShuJuKu) {
        ErShuJuKu = erShuJuKu;
    }

    public String getZuShuJuKu() {
        return ZuShuJuKu;
    }

    public void setZuShuJuKu(String zuShuJuKu) {
        ZuShuJuKu = zuShuJuKu;
    }

    public String getJoinStatus() {
        return JoinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        JoinStatus = joinStatus;
    }

    public String getWaitEm() {
        return WaitEm;
    }

    public void setWaitEm(String waitEm) {
        WaitEm = waitEm;
    }

    public String getQuanXian() {
        return QuanXian;
    }

    public void setQuanXian(String quanXian) {
        QuanXian = quanXian;
    }

    public String getErShouNewNum() {
        return ErShouNewNum;
    }

    public void setErShouNewNum(String erShouNewNum) {
        ErShouNewNum = erShouNewNum;
    }

    public String getErShouGuanNum() {
        return ErShouGuanNum;
    }

    public void setErShouGuanNum(String erShouGuanNum) {
        ErShouGuanNum = erShouGuanNum;
    }

    public String getZuNewNum() {
        return ZuNewNum;
    }

    public void setZuNewNum(String zuNewNum) {
        ZuNewNum = zuNewNum;
    }

    public String getZuGuanNum() {
        return ZuGuanNum;
    }

    public void setZuGuanNum(String zuGuanNum) {
        ZuGuanNum = zuGuanNum;
    }

    public String getErShouNum() {
        return ErShouNum;
    }

    public void setErShouNum(String erShouNum) {
        ErShouNum = erShouNum;
    }

    public String getZuNum() {
        return ZuNum;
    }

    public void setZuNum(String zuNum) {
        ZuNum = zuNum;
    }

    public String getID() {
        return ID;
    }

    /**
     * setID, setIntroduce and setQRCode assign through `this` because the parameter name equals
     * the field name. Without `this`, the assignment would write the parameter to itself and leave
     * the field unchanged.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getHeadIcon() {
        return HeadIcon;
    }

    public void setHeadIcon(String headIcon) {
        HeadIcon = headIcon;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }

    public String getIdentitysNo() {
        return IdentitysNo;
    }

    public void setIdentitysNo(String identitysNo) {
        IdentitysNo = identitysNo;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPositions() {
        return Positions;
    }

    public void setPositions(String positions) {
        Positions = positions;
    }

    public String getEmployment() {
        return Employment;
    }

    public void setEmployment(String employment) {
        Employment = employment;
    }

    public String getBegoodat() {
        return Begoodat;
    }

    public void setBegoodat(String begoodat) {
        Begoodat = begoodat;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getCurrentLocation() {
        return CurrentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        CurrentLocation = currentLocation;
    }

    public String getCreatorTime() {
        return CreatorTime;
    }

    public void setCreatorTime(String creatorTime) {
        CreatorTime = creatorTime;
    }

    public String getAppEndTime() {
        return AppEndTime;
    }

    public void setAppEndTime(String appEndTime) {
        AppEndTime = appEndTime;
    }

    public String getAppEndDay() {
        return AppEndDay;
    }

    public void setAppEndDay(String appEndDay) {
        AppEndDay = appEndDay;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getWechatNo() {
        return WechatNo;
    }

    public void setWechatNo(String wechatNo) {
        WechatNo = wechatNo;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getCreditScore() {
        return CreditScore;
    }

    public void setCreditScore(String creditScore) {
        CreditScore = creditScore;
    }

    /**
     * Reads 43 keys, one per field, and passes each value through its setter. A missing key leaves
     * its field null, keys are case-sensitive, extra keys are ignored, and a null map throws
     * NullPointerException at the first lookup.
     */
    public UserInfo(Map<String,String> map) {
        setID(map.get("ID"));
        setRealName(map.get("RealName"));
        setHeadIcon(map.get("HeadIcon"));
        setPhone(map.get("Phone"));
        setOpenID(map.get("OpenID"));
        setIdentitysNo(map.get("IdentitysNo"));
        setCompany(map.get("Company"));
        setCity(map.get("City"));
        setPositions(map.get("Positions"));
        setEmployment(map.get("Employment"));
        setBegoodat(map.get("Begoodat"));
        // The key here is the lowercase "introduce", matching the field; a map that supplies
        // "Introduce" instead would leave this field null.
        setIntroduce(map.get("introduce"));
        setLongitude(map.get("Longitude"));
        setLatitude(map.get("Latitude"));
        setCurrentLocation(map.get("CurrentLocation"));
        setCreatorTime(map.get("CreatorTime"));
        setAppEndTime(map.get("AppEndTime"));
        setAppEndDay(map.get("AppEndDay"));
        setContactName(map.get("ContactName"));
        setContactPhone(map.get("ContactPhone"));
        setWechatNo(map.get("WechatNo"));
        setBankNo(map.get("BankNo"));
        setSex(map.get("Sex"));
        setQRCode(map.get("QRCode"));
        setNickName(map.get("NickName"));
        setCreditScore(map.get("CreditScore"));
        // From here on, key names differ from field names. A map holding "SecondHandHouseNum" →
        // "5" makes getErShouNum() return the string "5", while an entry keyed "ErShouNum" would
        // be ignored and the field would stay null.
        setErShouNum(map.get("SecondHandHouseNum"));
        setZuNum(map.get("TenementHouseNum"));
        setErShouNewNum(map.get("SecondHandHouseNewHouse"));
        setErShouGuanNum(map.get("SecondHandHouseMyFollow"));
        setZuNewNum(map.get("TenementHouseNewHouse"));
        setZuGuanNum(map.get("TenementHouseMyFollow"));
        setQuanXian(map.get("Jurisdiction"));
        setWaitEm(map.get("ToBeAuditedNum"));
        setJoinStatus(map.get("Auditing"));
        // ErShuJuKu reads "Eauthority" and ZuShuJuKu reads "Zenabled"; these pairings exist only
        // in this constructor, so it is the place to check when a value shows up in an unexpected
        // field.
        setErShuJuKu(map.get("Eauthority"));
        setZuShuJuKu(map.get("Zenabled"));
        setErShouKeYong(map.get("IsSecondHandHouse"));
        setZuFangKeYong(map.get("IsTenementHouse"));
        // OldToogle and RentToogle are filled from "newHandHouse" and "newTenementHouse"; the
        // values are stored as text, so callers decide how to interpret them.
        setOldToogle(map.get("newHandHouse"));
        setRentToogle(map.get("newTenementHouse"));
        setErShouHuiNum(map.get("SecondHandRecycleNum"));
        // When the last call has run, every field holds its mapped value or null, and nothing has
        // checked that the count-like values are numeric.
        setZuHuiNum(map.get("TenementRecycleNum"));
    }
}
