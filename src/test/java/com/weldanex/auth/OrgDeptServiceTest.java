/*
 * Calls the org and dept services directly. Each test builds its own small hierarchy with
 * createOrg(parent) and createDept(org, parentDept) and checks results only for those ids. The
 * tests cover the org tree, the combined org-dept tree and the per-org dept tree, as well as
 * updates and paging. They also cover refusal of cycles, duplicate codes and deletes that would
 * leave children behind, and which ids each data-scope value yields. moveOrg and assertDeptChain
 * are local helpers.
 */
package com.weldanex.auth;

import com.weldanex.auth.dto.DeptCreateDTO;
import com.weldanex.auth.dto.DeptQueryDTO;
import com.weldanex.auth.dto.DeptTreeVO;
import com.weldanex.auth.dto.DeptUpdateDTO;
import com.weldanex.auth.dto.OrgCreateDTO;
import com.weldanex.auth.dto.OrgDeptTreeVO;
import com.weldanex.auth.dto.OrgQueryDTO;
import com.weldanex.auth.dto.OrgTreeVO;
import com.weldanex.auth.dto.OrgUpdateDTO;
import com.weldanex.common.result.ErrorCode;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 机构与科室服务：增删改、三种结构树、分页、删除与循环引用规则、按数据范围求可访问机构/科室
 */
class OrgDeptServiceTest extends IntegrationTestBase {

    @Test
    void createsOrgsAndDeptsAndBuildsTheThreeTrees() {
        String a = createOrg(null);
        String b = createOrg(a);
        String d1 = createDept(a, null);
        String d2 = createDept(a, d1);

        // a has no parent, so it is one of the roots of getOrgTree, and its only child is b.
        OrgTreeVO orgNode = orgService.getOrgTree().stream().filter(o -> o.getOrgId().equals(a)).findFirst().orElseThrow();
        assertEquals(List.of(b), orgNode.getChildren().stream().map(OrgTreeVO::getOrgId).toList());

        OrgDeptTreeVO tree = orgService.getOrgDeptTree();
        // The combined tree comes back either as a single node with id ROOT wrapping the top orgs
        // or as one org node; both shapes are turned into a list of roots.
        List<OrgDeptTreeVO> roots = "ROOT".equals(tree.getOrgId()) ? tree.getChildren() : List.of(tree);
        OrgDeptTreeVO node = roots.stream().filter(o -> o.getOrgId().equals(a)).findFirst().orElseThrow();
        assertEquals(b, node.getChildren().get(0).getOrgId());
        // Departments hang on their org node as their own tree, with d1 at the top and d2 under
        // it.
        assertDeptChain(node.getDepartments(), d1, d2);

        assertDeptChain(deptService.getDeptTree(a), d1, d2);
    }

    @Test
    void updatesAndPagesOrgsAndDepts() {
        String a = createOrg(null);
        String d = createDept(a, null);
        OrgUpdateDTO org = new OrgUpdateDTO();
        org.setOrgId(a);
        org.setOrgName("改名医院");
        org.setOrgCode("NEW-" + unique());
        // Both the name and the code change, and paging by the new code then finds exactly one
        // org.
        orgService.updateOrg(org);
        DeptUpdateDTO dept = new DeptUpdateDTO();
        dept.setDeptId(d);
        dept.setDeptName("改名科室");
        deptService.updateDept(dept);

        OrgQueryDTO orgQuery = new OrgQueryDTO();
        orgQuery.setOrgCode(org.getOrgCode());
        var orgs = orgService.page(orgQuery);
        assertEquals(1, orgs.getTotal());
        assertEquals("改名医院", orgs.getRecords().get(0).getOrgName());
        DeptQueryDTO deptQuery = new DeptQueryDTO();
        deptQuery.setOrgId(a);
        var depts = deptService.page(deptQuery);
        assertEquals(1, depts.getTotal());
        assertEquals("改名科室", depts.getRecords().get(0).getDeptName());
    }

    @Test
    void refusesCircularParentsAndDuplicateCodes() {
        String a = createOrg(null);
        String b = createOrg(a);
        String c = createOrg(b);
        // Moving a under its grandchild c or under itself is refused, and c's parent is still b
        // afterwards, so the refused update changed nothing.
        assertBiz(ErrorCode.ORG_CIRCULAR_REFERENCE, () -> moveOrg(a, c));
        assertBiz(ErrorCode.ORG_CIRCULAR_REFERENCE, () -> moveOrg(a, a));
        assertEquals(b, orgService.getById(c).getParentId());
        String d1 = createDept(a, null);
        String d2 = createDept(a, d1);
        String d3 = createDept(a, d2);
        DeptUpdateDTO underChild = new DeptUpdateDTO();
        underChild.setDeptId(d1);
        underChild.setParentId(d3);
        // The same cycle rule applies to depts but reports PARAM_ERROR, and the d1 to d2 chain
        // stays intact.
        assertBiz(ErrorCode.PARAM_ERROR, () -> deptService.updateDept(underChild));
        assertDeptChain(deptService.getDeptTree(a), d1, d2);

        OrgCreateDTO sameCode = new OrgCreateDTO();
        sameCode.setOrgCode(orgService.getById(a).getOrgCode());
        sameCode.setOrgName("重复");
        // Org codes must be unique, both on create and when an update would give another org an
        // existing code.
        assertBiz(ErrorCode.PARAM_ERROR, () -> orgService.createOrg(sameCode));
        OrgUpdateDTO takeCode = new OrgUpdateDTO();
        takeCode.setOrgId(b);
        takeCode.setOrgCode(sameCode.getOrgCode());
        assertBiz(ErrorCode.PARAM_ERROR, () -> orgService.updateOrg(takeCode));

        DeptCreateDTO dept = new DeptCreateDTO();
        dept.setOrgId(a);
        // A dept code taken from a dept in org a is refused again in a but accepted under b, so
        // dept codes only need to be unique within an org.
        dept.setDeptCode(deptService.getById(createDept(a, null)).getDeptCode());
        dept.setDeptName("重复");
        assertBiz(ErrorCode.PARAM_ERROR, () -> deptService.createDept(dept));
        dept.setOrgId(b);
        deptService.createDept(dept);
        assertEquals(1, deptService.listByOrgId(b).size());
    }

    @Test
    void refusesDeletingOrgsWithChildrenOrDeptsAndDeptsWithChildren() {
        String a = createOrg(null);
        String b = createOrg(a);
        String d1 = createDept(a, null);
        String d2 = createDept(a, d1);
        // An org with child orgs is refused with ORG_HAS_CHILDREN, and one with only depts is
        // refused with ORG_HAS_DEPTS. A dept with a child dept is refused with PARAM_ERROR.
        // Deleting leaves first lets every later delete succeed.
        assertBiz(ErrorCode.ORG_HAS_CHILDREN, () -> orgService.deleteOrg(a));
        orgService.deleteOrg(b);
        assertBiz(ErrorCode.ORG_HAS_DEPTS, () -> orgService.deleteOrg(a));
        assertBiz(ErrorCode.PARAM_ERROR, () -> deptService.deleteDept(d1));
        deptService.deleteDept(d2);
        deptService.deleteDept(d1);
        orgService.deleteOrg(a);
        // Once deleted, each getter throws its not-found code.
        assertBiz(ErrorCode.ORG_NOT_FOUND, () -> orgService.getById(a));
        assertBiz(ErrorCode.DEPT_NOT_FOUND, () -> deptService.getById(d1));
    }

    @Test
    void resolvesAccessibleOrgAndDeptIdsByDataScope() {
        String a = createOrg(null);
        String b = createOrg(a);
        String c = createOrg(b);
        String other = createOrg(null);
        String d1 = createDept(a, null);
        String d2 = createDept(a, d1);
        String d3 = createDept(other, null);

        // ALL returns every org, so only containment of the new ones is checked. ORG returns just
        // the given org, and ORG_AND_CHILD adds its descendants in the order a, b, c.
        assertTrue(orgService.getAccessibleOrgIds("u", "ALL", null).containsAll(List.of(a, b, c, other)));
        assertEquals(List.of(a), orgService.getAccessibleOrgIds("u", "ORG", a));
        assertEquals(List.of(a, b, c), orgService.getAccessibleOrgIds("u", "ORG_AND_CHILD", a));

        assertTrue(deptService.getAccessibleDeptIds("u", "ALL", null, null, null).containsAll(List.of(d1, d2, d3)));
        // ORG gives all depts of the user's org, compared as a set. DEPT gives only the user's
        // dept, and DEPT_AND_CHILD adds its descendants. CUSTOM returns exactly the passed list,
        // and SELF returns the dept passed in.
        assertEquals(Set.of(d1, d2), Set.copyOf(deptService.getAccessibleDeptIds("u", "ORG", a, d1, null)));
        assertEquals(List.of(d1), deptService.getAccessibleDeptIds("u", "DEPT", a, d1, null));
        assertEquals(List.of(d1, d2), deptService.getAccessibleDeptIds("u", "DEPT_AND_CHILD", a, d1, null));
        assertEquals(List.of(d3), deptService.getAccessibleDeptIds("u", "CUSTOM", a, d1, List.of(d3)));
        assertEquals(List.of(d2), deptService.getAccessibleDeptIds("u", "SELF", a, d2, null));
    }

    /**
     * The update carries only the id and the new parent; every other field is left null.
     */
    private void moveOrg(String orgId, String parentId) {
        OrgUpdateDTO dto = new OrgUpdateDTO();
        dto.setOrgId(orgId);
        dto.setParentId(parentId);
        orgService.updateOrg(dto);
    }

    /**
     * Requires exactly one root equal to parent whose first child is child; any further children
     * are not checked.
     */
    private static void assertDeptChain(List<DeptTreeVO> roots, String parent, String child) {
        assertEquals(1, roots.size());
        assertEquals(parent, roots.get(0).getDeptId());
        assertEquals(child, roots.get(0).getChildren().get(0).getDeptId());
    }
}
