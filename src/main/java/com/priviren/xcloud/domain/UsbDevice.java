/*
 * Holds one USB storage partition's details as reported by the router, on top of the common router
 * response fields. Every value, including the byte sizes and the read/write flag, is kept as the
 * String received, so callers must parse numbers themselves.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class UsbDevice extends RouterBaseResponse{
    private static final long serialVersionUID = 1L;

    /**
     * Mount_rw_flag -   标志位  0：只读 1：可读可写
     */
    private String mount_rw_flag;

    /**
     * Partition_total_size  -  磁盘总大小
     */
    private String partition_total_size;

    /**
     * partition_used_size   -  磁盘使用大小  (单位都是B)
     */
    private String partition_used_size;

    /**
     * partname_need_transfer  -  需要修改的用户空间大小(如格式下的需要修改的分区名称)
     */
    private String partname_need_transfer;

    /**
     * xcloud_used_partition   -  当前xcloud磁盘名称
     */
    private String xcloud_used_partition;

    /**
     * Mount_dir  -  挂载名称
     */
    private String mount_dir;

    /**
     * Label  -  外置硬盘名称
     */
    private String label;

    /**
     * Raw flag text; according to the field note, "0" means read-only and "1" read-write, so
     * compare it as a string rather than a number.
     */
    public String getMount_rw_flag() {
        return mount_rw_flag;
    }

    public void setMount_rw_flag(String mount_rw_flag) {
        this.mount_rw_flag = mount_rw_flag;
    }

    /**
     * Total size in bytes as text; parse it to a long before arithmetic, for example subtracting
     * the parsed used size to get free bytes.
     */
    public String getPartition_total_size() {
        return partition_total_size;
    }

    public void setPartition_total_size(String partition_total_size) {
        this.partition_total_size = partition_total_size;
    }

    public String getPartition_used_size() {
        return partition_used_size;
    }

    public void setPartition_used_size(String partition_used_size) {
        this.partition_used_size = partition_used_size;
    }

    public String getPartname_need_transfer() {
        return partname_need_transfer;
    }

    public void setPartname_need_transfer(String partname_need_transfer) {
        this.partname_need_transfer = partname_need_transfer;
    }

    public String getXcloud_used_partition() {
        return xcloud_used_partition;
    }

    public void setXcloud_used_partition(String xcloud_used_partition) {
        this.xcloud_used_partition = xcloud_used_partition;
    }

    public String getMount_dir() {
        return mount_dir;
    }

    public void setMount_dir(String mount_dir) {
        this.mount_dir = mount_dir;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
