package cn.com.solrito.app.bean;

import java.io.Serializable;

public class IssueProductPuHuiZhongYinCar implements Serializable {
    public String vehicleCollateralId;//string 否 STSzxlyq 车证ID
    public String vehicleLicense;//车证文件
    public String vehiclePhotos;//车证照片
    /**
     * Held as a String although its note lists int, so parse it before any arithmetic.
     */
    public String mileage;// int 否 13 里程
    public String carBrand;//品牌
    public long evaluatingPrice;// long 否 20000000 评估价值
    public int numberOfYear;// int 否 10 车龄
    public String vehicleInfo;// string 否 哦特 车的型号
    public String registrationCertificate;//登记证
    public String licensePlateNumber;// string 是 车牌号
}
