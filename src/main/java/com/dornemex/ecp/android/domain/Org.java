/*
 * Models a node of the organization tree: a department when type is 0, a person otherwise. The
 * longer constructor adds the person fields. Equality and hash code depend on id alone, so two
 * nodes with the same id count as one in sets and list lookups even when their names differ.
 */
package com.dornemex.ecp.android.domain;

/**
 * description: 组织结构节点，type为0是部门，其他为人员
 */
public class Org {
    private Integer id;
    private String name;
    private String deptName;
    private Integer type;
    private Integer sex;
    private String position;

    /**
     * Leaves deptName, sex and position null, which suits a department node.
     */
    public Org(Integer id, String name, Integer type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Org(Integer id, String name, String deptName, Integer type, Integer sex,
            String position) {
        this.id = id;
        this.name = name;
        this.deptName = deptName;
        this.type = type;
        this.sex = sex;
        this.position = position;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSex() {
        return sex;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and all nodes with a null id are equal to
        // each other.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Org)) {
            return false;
        }
        Org other = (Org) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
