/*
 * Holds one record as text fields, filled in the constructor from a string map and exposed through
 * plain getters and setters. Each field is read from the map key that is its own name with a
 * lower-case first letter, for example ZuJin from "zuJin". Values are stored exactly as given,
 * never parsed or checked, so numeric-looking data such as Lng and Lat stays text. The fields are
 * package-private, so classes in the same package can also read or assign them without the
 * accessors.
 */
package com.velnono.zcsk.entity;

import java.util.Map;

public class FaBuInfo {
	String Name;
	/**
	 * Stored as a string; any caller needing a number must parse it and handle null or malformed
	 * text.
	 */
	String Lng;
	String Lat;
	/**
	 * The one field whose name starts in lower case; its key is also "address".
	 */
	String address ;
	String District;
	String ZuJin ;
	String MianJi ;
	String LouCeng ;
	String TotalCeng ;
	String HuXing ;
	String ChuZuFangShi ;
	String ZhuangXiu;
	String ChaoXiang ;
	/**
	 * Read from the key "type".
	 */
	String Type ;
	String TiHu ;
	String LeiXing ;
	String ZuQi ;
	String FuKuanFangShi ;
	String DianTi ;
	String RanQi ;
	String NuanQi ;
	String Chuang ;
	String KongTiao ;
	String LinBaoRuZhu ;
	String ReShuiQi ;
	String YiGui ;
	String XiYiJi ;
	String BingXiang ;
	String DianShi ;
	String GeLou ;
	String YuanZi ;
	String CheKu ;
	String ZiXingCheKu ;
	String NianDai ;
	String SuiShiKan ;
	String ZuFangYuanYin ;
	String LaiYuan ;
	String BeiZhu ;
	String YeZhu ;
	String YeZhuDian ;
	String LouHao ;
	String DanYuanHao ;
	String FangHao ;
	String DiJia ;
	String GongXiang ;

	/**
	 * Each key is looked up once. A key the map lacks leaves its field null, and a null map throws
	 * NullPointerException at the first get. The map itself is not kept, so later changes to it do
	 * not reach this object.
	 */
	public FaBuInfo(Map<String, String> map) {
		// The order of these calls has no effect, because each setter assigns only its own field.
		setName(map.get("name"));
		setLng(map.get("lng"));
		setLat(map.get("lat"));
		setDistrict(map.get("district"));
		setZuJin(map.get("zuJin"));
		setMianJi(map.get("mianJi"));
		setLouCeng(map.get("louCeng"));
		setTotalCeng(map.get("totalCeng"));
		setHuXing(map.get("huXing"));
		setChuZuFangShi(map.get("chuZuFangShi"));
		setZhuangXiu(map.get("zhuangXiu"));
		setChaoXiang(map.get("chaoXiang"));
		setTiHu(map.get("tiHu"));
		setLeiXing(map.get("leiXing"));

		setZuQi(map.get("zuQi"));
		setFuKuanFangShi(map.get("fuKuanFangShi"));
		setDianTi(map.get("dianTi"));
		setRanQi(map.get("ranQi"));
		setNuanQi(map.get("nuanQi"));
		setChuang(map.get("chuang"));
		setKongTiao(map.get("kongTiao"));
		setLinBaoRuZhu(map.get("linBaoRuZhu"));
		setReShuiQi(map.get("reShuiQi"));
		setYiGui(map.get("yiGui"));

		setXiYiJi(map.get("xiYiJi"));
		setBingXiang(map.get("bingXiang"));
		setDianShi(map.get("dianShi"));
		setGeLou(map.get("geLou"));
		setYuanZi(map.get("yuanZi"));
		setCheKu(map.get("cheKu"));
		setZiXingCheKu(map.get("ziXingCheKu"));
		setNianDai(map.get("nianDai"));
		setSuiShiKan(map.get("suiShiKan"));
		setZuFangYuanYin(map.get("zuFangYuanYin"));

		setLaiYuan(map.get("laiYuan"));
		setBeiZhu(map.get("beiZhu"));
		setYeZhu(map.get("yeZhu"));
		setYeZhuDian(map.get("yeZhuDian"));
		setLouHao(map.get("louHao"));
		setDanYuanHao(map.get("danYuanHao"));
		setFangHao(map.get("fangHao"));
		setDiJia(map.get("diJia"));
		setGongXiang(map.get("gongXiang"));
		// Address and type are filled last, but as plain assignments they could go anywhere in the
		// list.
		setAddress(map.get("address"));
		setType(map.get("type"));
	}

	/**
	 * Each getter returns the stored reference as is, which is null when its key was missing from
	 * the constructor's map.
	 */
	public String getType() {
		return Type;
	}

	/**
	 * Each setter accepts any value, null included, and replaces the field without any check.
	 */
	public void setType(String type) {
		Type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns the text taken from "lng"; no conversion to a number happens here.
	 */
	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	/**
	 * Returns the text taken from "lat", unparsed, like the longitude.
	 */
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

	public String getZuJin() {
		return ZuJin;
	}

	public void setZuJin(String zuJin) {
		ZuJin = zuJin;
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

	public String getChuZuFangShi() {
		return ChuZuFangShi;
	}

	public void setChuZuFangShi(String chuZuFangShi) {
		ChuZuFangShi = chuZuFangShi;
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

	public String getZuQi() {
		return ZuQi;
	}

	public void setZuQi(String zuQi) {
		ZuQi = zuQi;
	}

	public String getFuKuanFangShi() {
		return FuKuanFangShi;
	}

	public void setFuKuanFangShi(String fuKuanFangShi) {
		FuKuanFangShi = fuKuanFangShi;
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

	public String getChuang() {
		return Chuang;
	}

	public void setChuang(String chuang) {
		Chuang = chuang;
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

	public String getReShuiQi() {
		return ReShuiQi;
	}

	public void setReShuiQi(String reShuiQi) {
		ReShuiQi = reShuiQi;
	}

	public String getYiGui() {
		return YiGui;
	}

	public void setYiGui(String yiGui) {
		YiGui = yiGui;
	}

	public String getXiYiJi() {
		return XiYiJi;
	}

	public void setXiYiJi(String xiYiJi) {
		XiYiJi = xiYiJi;
	}

	public String getBingXiang() {
		return BingXiang;
	}

	public void setBingXiang(String bingXiang) {
		BingXiang = bingXiang;
	}

	public String getDianShi() {
		return DianShi;
	}

	public void setDianShi(String dianShi) {
		DianShi = dianShi;
	}

	public String getGeLou() {
		return GeLou;
	}

	public void setGeLou(String geLou) {
		GeLou = geLou;
	}

	public String getYuanZi() {
		return YuanZi;
	}

	public void setYuanZi(String yuanZi) {
		YuanZi = yuanZi;
	}

	public String getCheKu() {
		return CheKu;
	}

	public void setCheKu(String cheKu) {
		CheKu = cheKu;
	}

	public String getZiXingCheKu() {
		return ZiXingCheKu;
	}

	public void setZiXingCheKu(String ziXingCheKu) {
		ZiXingCheKu = ziXingCheKu;
	}

	public String getNianDai() {
		return NianDai;
	}

	public void setNianDai(String nianDai) {
		NianDai = nianDai;
	}

	public String getSuiShiKan() {
		return SuiShiKan;
	}

	public void setSuiShiKan(String suiShiKan) {
		SuiShiKan = suiShiKan;
	}

	public String getZuFangYuanYin() {
		return ZuFangYuanYin;
	}

	public void setZuFangYuanYin(String zuFangYuanYin) {
		ZuFangYuanYin = zuFangYuanYin;
	}

	public String getLaiYuan() {
		return LaiYuan;
	}

	public void setLaiYuan(String laiYuan) {
		LaiYuan = laiYuan;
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

	/**
	 * The last of the accessor pairs; adding a field means adding its map key to the constructor
	 * as well, or it stays null.
	 */
	public void setGongXiang(String gongXiang) {
		GongXiang = gongXiang;
	}

}
