/*
 * Holds one record as String fields and fills all of them from a String-to-String map in its only
 * constructor. Each field has a public getter and setter that return or store the value unchanged,
 * with no conversion, trimming or checks. The constructor looks up one fixed key per field and
 * passes the result through the matching setter, so each instance starts out as a copy of the
 * map's values. Nothing is parsed, so values that look numeric stay text, and callers must convert
 * them themselves.
 */
package com.velnono.zcsk.entity;

import java.util.Map;

/**
 * Declaring the map constructor removes Java's default constructor, so `new OldFaBuInfo()` does
 * not compile and every instance has to be built from a map.
 */
public class OldFaBuInfo {
    /**
     * The fields are package-private, so code in com.velnono.zcsk.entity can read or write them
     * directly, bypassing the setters.
     */
    String Type,ChuId,XiaoId;
    /**
     * Every field is a String and starts as null until the constructor assigns it; the constructor
     * assigns each of the 45 fields exactly once.
     */
    String Name;
    String Lng;
    String Lat;
    String District;
    String BaoJia;
    String MianJi;
    /**
     * Several names share one declaration here and on some lines below; the grouping has no effect
     * on behaviour, and each name is an independent String field.
     */
    String LouCeng,TotalCeng,FuShi;
    String HuXing;
    String NianDai;
    String ZhuangXiu;
    String ChaoXiang;
    String ZhengLing;
    String TiHu;
    String LeiXing;
    String DianTi;
    String RanQi;
    String NuanQi;
    String YuanZi;
    String KongTiao;
    String GongXiang;
    String LinBaoRuZhu;
    String GeLou;
    String CheWei;
    String ZiXingCheKu,DiXiaShi,BuMai;
    String XueQu,XiaoXue,ChuZhong,SuiShiKan;
    String ShouFangYuanYin,LaiYuan,DiYa,BeiZhu;
    String YeZhu,YeZhuDian,LouHao,DanYuanHao,FangHao,DiJia;

    /**
     * Every accessor pair follows this pattern: the getter returns the stored reference and the
     * setter replaces it, so a null or empty string passed in is stored as it is and later
     * returned as it is.
     */
    public String getFuShi() {
        return FuShi;
    }

    public void setFuShi(String fuShi) {
        FuShi = fuShi;
    }

    public String getBuMai() {
        return BuMai;
    }

    public void setBuMai(String buMai) {
        BuMai = buMai;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getChuId() {
        return ChuId;
    }

    public void setChuId(String chuId) {
        ChuId = chuId;
    }

    public String getXiaoId() {
        return XiaoId;
    }

    public void setXiaoId(String xiaoId) {
        XiaoId = xiaoId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getBaoJia() {
        return BaoJia;
    }

    public void setBaoJia(String baoJia) {
        BaoJia = baoJia;
    }

    public String getMianJi() {
        return MianJi;
    }

    public void setMianJi(String mianJi) {
        MianJi = mianJi;
    }

    public String getLouCeng() {
        return LouCeng;
    }

    public void setLouCeng(String louCeng) {
        LouCeng = louCeng;
    }

    public String getTotalCeng() {
        return TotalCeng;
    }

    public void setTotalCeng(String totalCeng) {
        TotalCeng = totalCeng;
    }

    public String getHuXing() {
        return HuXing;
    }

    public void setHuXing(String huXing) {
        HuXing = huXing;
    }

    public String getNianDai() {
        return NianDai;
    }

    public void setNianDai(String nianDai) {
        NianDai = nianDai;
    }

    public String getZhuangXiu() {
        return ZhuangXiu;
    }

    public void setZhuangXiu(String zhuangXiu) {
        ZhuangXiu = zhuangXiu;
    }

    public String getChaoXiang() {
        return ChaoXiang;
    }

    public void setChaoXiang(String chaoXiang) {
        ChaoXiang = chaoXiang;
    }

    public String getZhengLing() {
        return ZhengLing;
    }

    public void setZhengLing(String zhengLing) {
        ZhengLing = zhengLing;
    }

    public String getTiHu() {
        return TiHu;
    }

    public void setTiHu(String tiHu) {
        TiHu = tiHu;
    }

    public String getLeiXing() {
        return LeiXing;
    }

    public void setLeiXing(String leiXing) {
        LeiXing = leiXing;
    }

    public String getDianTi() {
        return DianTi;
    }

    public void setDianTi(String dianTi) {
        DianTi = dianTi;
    }

    public String getRanQi() {
        return RanQi;
    }

    public void setRanQi(String ranQi) {
        RanQi = ranQi;
    }

    public String getNuanQi() {
        return NuanQi;
    }

    public void setNuanQi(String nuanQi) {
        NuanQi = nuanQi;
    }

    public String getYuanZi() {
        return YuanZi;
    }

    public void setYuanZi(String yuanZi) {
        YuanZi = yuanZi;
    }

    public String getKongTiao() {
        return KongTiao;
    }

    public void setKongTiao(String kongTiao) {
        KongTiao = kongTiao;
    }

    public String getLinBaoRuZhu() {
        return LinBaoRuZhu;
    }

    public void setLinBaoRuZhu(String linBaoRuZhu) {
        LinBaoRuZhu = linBaoRuZhu;
    }

    public String getGeLou() {
        return GeLou;
    }

    public void setGeLou(String geLou) {
        GeLou = geLou;
    }

    public String getCheWei() {
        return CheWei;
    }

    public void setCheWei(String cheWei) {
        CheWei = cheWei;
    }

    public String getZiXingCheKu() {
        return ZiXingCheKu;
    }

    public void setZiXingCheKu(String ziXingCheKu) {
        ZiXingCheKu = ziXingCheKu;
    }

    public String getDiXiaShi() {
        return DiXiaShi;
    }

    public void setDiXiaShi(String diXiaShi) {
        DiXiaShi = diXiaShi;
    }

    public String getXueQu() {
        return XueQu;
    }

    public void setXueQu(String xueQu) {
        XueQu = xueQu;
    }

    public String getXiaoXue() {
        return XiaoXue;
    }

    public void setXiaoXue(String xiaoXue) {
        XiaoXue = xiaoXue;
    }

    public String getChuZhong() {
        return ChuZhong;
    }

    public void setChuZhong(String chuZhong) {
        ChuZhong = chuZhong;
    }

    public String getSuiShiKan() {
        return SuiShiKan;
    }

    public void setSuiShiKan(String suiShiKan) {
        SuiShiKan = suiShiKan;
    }

    public String getShouFangYuanYin() {
        return ShouFangYuanYin;
    }

    public void setShouFangYuanYin(String shouFangYuanYin) {
        ShouFangYuanYin = shouFangYuanYin;
    }

    public String getLaiYuan() {
        return LaiYuan;
    }

    public void setLaiYuan(String laiYuan) {
        LaiYuan = laiYuan;
    }

    public String getDiYa() {
        return DiYa;
    }

    public void setDiYa(String diYa) {
        DiYa = diYa;
    }

    public String getBeiZhu() {
        return BeiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        BeiZhu = beiZhu;
    }

    public String getYeZhu() {
        return YeZhu;
    }

    public void setYeZhu(String yeZhu) {
        YeZhu = yeZhu;
    }

    public String getYeZhuDian() {
        return YeZhuDian;
    }

    public void setYeZhuDian(String yeZhuDian) {
        YeZhuDian = yeZhuDian;
    }

    public String getLouHao() {
        return LouHao;
    }

    public void setLouHao(String louHao) {
        LouHao = louHao;
    }

    public String getDanYuanHao() {
        return DanYuanHao;
    }

    public void setDanYuanHao(String danYuanHao) {
        DanYuanHao = danYuanHao;
    }

    public String getFangHao() {
        return FangHao;
    }

    public void setFangHao(String fangHao) {
        FangHao = fangHao;
    }

    public String getDiJia() {
        return DiJia;
    }

    public void setDiJia(String diJia) {
        DiJia = diJia;
    }

    public String getGongXiang() {
        return GongXiang;
    }

    public void setGongXiang(String gongXiang) {
        GongXiang = gongXiang;
    }

    /**
     * Each value is copied from the map under a fixed key, which is the field name with its first
     * letter lowercased. For example, the value under "baoJia" becomes BaoJia and the value under
     * "chuId" becomes ChuId. Keys are case-sensitive, so an entry named "BaoJia" is ignored and
     * the field stays null, as it does for any key the map lacks, because Map.get returns null
     * there. Extra keys are ignored. A null map throws NullPointerException at the first lookup.
     */
    public OldFaBuInfo(Map<String, String> map) {
        // Values go through the setters rather than straight to the fields, so whatever a setter
        // does also applies at construction. Each call writes a different field, so the calls can
        // be reordered without changing the result.
        setName(map.get("name"));
        setLng(map.get("lng"));
        setLat(map.get("lat"));
        setDistrict(map.get("district"));
        setBaoJia(map.get("baoJia"));
        setMianJi(map.get("mianJi"));
        setLouCeng(map.get("louCeng"));
        setTotalCeng(map.get("totalCeng"));
        setHuXing(map.get("huXing"));
        setNianDai(map.get("nianDai"));
        setZhuangXiu(map.get("zhuangXiu"));
        setChaoXiang(map.get("chaoXiang"));
        setZhengLing(map.get("zhengLing"));
        setLeiXing(map.get("leiXing"));
        setTiHu(map.get("tiHu"));
        setDianTi(map.get("dianTi"));
        setRanQi(map.get("ranQi"));
        setNuanQi(map.get("nuanQi"));
        setYuanZi(map.get("yuanZi"));
        setKongTiao(map.get("kongTiao"));
        setLinBaoRuZhu(map.get("linBaoRuZhu"));
        setDiXiaShi(map.get("diXiaShi"));
        setCheWei(map.get("cheWei"));
        setGeLou(map.get("geLou"));
        // FuShi and BuMai are read in the middle of the list although their accessors are declared
        // first; only the key string decides which value lands in which field.
        setFuShi(map.get("fuShi"));
        setBuMai(map.get("buMai"));
        setZiXingCheKu(map.get("ziXingCheKu"));
        setXueQu(map.get("xueQu"));
        setXiaoXue(map.get("xiaoXue"));
        setChuZhong(map.get("chuZhong"));
        setSuiShiKan(map.get("suiShiKan"));
        setLaiYuan(map.get("laiYuan"));
        setBeiZhu(map.get("beiZhu"));
        setShouFangYuanYin(map.get("shouFangYuanYin"));
        setDiYa(map.get("diYa"));
        setYeZhu(map.get("yeZhu"));
        setYeZhuDian(map.get("yeZhuDian"));
        setLouHao(map.get("louHao"));
        setDanYuanHao(map.get("danYuanHao"));
        setFangHao(map.get("fangHao"));
        setDiJia(map.get("diJia"));
        setGongXiang(map.get("gongXiang"));
        // ChuId, XiaoId and Type are declared first but set last; because every setter writes only
        // its own field, moving these lines changes nothing.
        setChuId(map.get("chuId"));
        setXiaoId(map.get("xiaoId"));
        // When this line has run, each field holds either the map's value for its key or null; no
        // defaults are filled in for missing keys.
        setType(map.get("type"));
    }


}
