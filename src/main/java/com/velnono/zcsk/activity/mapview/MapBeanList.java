package com.velnono.zcsk.activity.mapview;

import java.io.Serializable;
import java.util.List;

/**
 * The map bubbles as Gson reads them: rows, the company's count in the area (company_total) and
 * the city's count (total).
 */
public class MapBeanList {
    private List<RowsBean> rows;
    private String company_total;
    private String total;

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getCompany_total() {
        return company_total;
    }

    public String getTotal() {
        return total;
    }

    /** One bubble: its place, the district or community it stands for and its number of houses. */
    public static class RowsBean implements Serializable {
        private String Lat;
        private String Long;
        private String District;
        private String DistrictName;
        private String Number;

        public String getLat() {
            return Lat;
        }

        public String getLong() {
            return Long;
        }

        public String getDistrict() {
            return District;
        }

        public String getDistrictName() {
            return DistrictName;
        }

        public String getNumber() {
            return Number;
        }
    }
}
