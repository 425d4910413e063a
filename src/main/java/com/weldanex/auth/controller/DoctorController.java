/*
 * Exposes doctor management as REST endpoints under /system/doctor, each passing its input
 * straight to IDoctorService and wrapping the outcome in Result. Read endpoints return the
 * service's value as the result data, while write endpoints return an empty success result and
 * carry an OperLog annotation giving a title and business type. Create, update and move take a
 * JSON body checked by @Valid, so a body that fails its constraints is rejected before the service
 * is called. Department membership endpoints take plain query parameters instead of a body.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.DoctorCreateDTO;
import com.weldanex.auth.dto.DoctorMoveDTO;
import com.weldanex.auth.dto.DoctorQueryDTO;
import com.weldanex.auth.dto.DoctorUpdateDTO;
import com.weldanex.auth.dto.DoctorVO;
import com.weldanex.auth.service.IDoctorService;
import com.weldanex.common.audit.OperLog;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 医生管理控制器
 *
 * <p>提供医生的增删改查接口，支持多部门归属管理。
 */
@RestController
@RequestMapping("/system/doctor")
@Tag(name = "医生管理", description = "医生人员管理接口，支持多部门归属与部门间移动")
public class DoctorController {

    private static final Logger log = LoggerFactory.getLogger(DoctorController.class);

    /**
     * The controller's only collaborator, supplied through the constructor and final, so it is set
     * once and shared by every request.
     */
    private final IDoctorService doctorService;

    public DoctorController(IDoctorService doctorService) {
        this.doctorService = doctorService;
    }

    // ======================== 查询操作 ========================

    /**
     * 获取医生详情
     */
    @GetMapping("/{userId}")
    @Operation(summary = "获取医生详情")
    public Result<DoctorVO> getById(@PathVariable("userId") String userId) {
        // The path segment is passed as is; whatever the service returns for an unknown id becomes
        // the result data unchanged.
        return Result.success(doctorService.getById(userId));
    }

    /**
     * 获取科室下所有医生
     */
    @GetMapping("/list/dept/{deptId}")
    @Operation(summary = "获取科室下所有医生列表")
    public Result<List<DoctorVO>> listByDeptId(@PathVariable("deptId") String deptId) {
        // Department and organisation listings differ only in which service method receives the
        // path id.
        return Result.success(doctorService.listByDeptId(deptId));
    }

    /**
     * 获取机构下所有医生
     */
    @GetMapping("/list/org/{orgId}")
    @Operation(summary = "获取机构下所有医生列表")
    public Result<List<DoctorVO>> listByOrgId(@PathVariable("orgId") String orgId) {
        return Result.success(doctorService.listByOrgId(orgId));
    }

    /**
     * 分页查询医生列表
     */
    @GetMapping("/page")
    @Operation(summary = "分页查询医生列表")
    public Result<PageResult<DoctorVO>> page(DoctorQueryDTO query) {
        // The query object has no @RequestBody, so Spring fills its fields from query string
        // parameters matched by name, e.g. ?pageNum=2 sets a field called pageNum if the DTO has
        // one.
        return Result.success(doctorService.page(query));
    }

    /**
     * 根据条件搜索医生（姓名、科室、机构）
     */
    @GetMapping("/search")
    @Operation(summary = "根据条件检索医生列表")
    public Result<List<DoctorVO>> search(
            @RequestParam("doctorName") String doctorName,
            @RequestParam(value = "deptId", required = false) String deptId,
            @RequestParam(value = "orgId", required = false) String orgId) {
        // doctorName is required, so a request without it fails in Spring with a 400 before this
        // line; deptId and orgId arrive as null when omitted and are passed on as null.
        return Result.success(doctorService.searchByNameAndDeptAndOrg(doctorName, deptId, orgId));
    }

    // ======================== 增删改操作 ========================

    /**
     * 新增医生
     */
    @PostMapping("/add")
    @OperLog(title = "新增医生", businessType = "INSERT")
    @Operation(summary = "新增医生")
    public Result<Void> add(@Valid @RequestBody DoctorCreateDTO dto) {
        // Success is returned only if createDoctor finishes without throwing; any exception
        // propagates past the Result wrapper.
        doctorService.createDoctor(dto);
        return Result.success();
    }

    /**
     * 更新医生信息
     */
    @PutMapping("/update")
    @OperLog(title = "更新医生信息", businessType = "UPDATE")
    @Operation(summary = "更新医生信息")
    public Result<Void> update(@Valid @RequestBody DoctorUpdateDTO dto) {
        // As with add, the update body has already passed validation before this call runs.
        doctorService.updateDoctor(dto);
        return Result.success();
    }

    /**
     * 删除医生
     */
    @DeleteMapping("/{userId}")
    @OperLog(title = "删除医生", businessType = "DELETE")
    @Operation(summary = "删除医生")
    public Result<Void> delete(@PathVariable("userId") String userId) {
        // Deletion is keyed solely by the path userId and returns an empty success result.
        doctorService.deleteDoctor(userId);
        return Result.success();
    }

    // ======================== 移动操作 ========================

    /**
     * 移动医生到其他部门
     *
     * <p>将医生从当前部门移动到目标部门。
     */
    @PutMapping("/move")
    @OperLog(title = "移动医生科室", businessType = "UPDATE")
    @Operation(summary = "移动医生到其他部门")
    public Result<Void> moveDoctor(@Valid @RequestBody DoctorMoveDTO dto) {
        // The move is logged as an UPDATE, not as a delete plus insert.
        doctorService.moveDoctor(dto);
        return Result.success();
    }

    // ======================== 部门关联管理 ========================

    /**
     * 将医生添加到科室
     *
     * <p>一个医生可以同时属于多个科室。
     */
    @PostMapping("/dept/add")
    @OperLog(title = "医生加入科室", businessType = "UPDATE")
    @Operation(summary = "将医生添加到科室")
    public Result<Void> addDoctorToDept(
            @RequestParam("userId") String userId,
            @RequestParam("deptId") String deptId,
            @RequestParam(value = "isPrimary", required = false, defaultValue = "false") Boolean isPrimary) {
        // When isPrimary is omitted the default "false" is bound, so the service always receives a
        // non-null flag.
        doctorService.addDoctorToDept(userId, deptId, isPrimary);
        return Result.success();
    }

    /**
     * 将医生从科室移除
     */
    @DeleteMapping("/dept/remove")
    @OperLog(title = "医生移出科室", businessType = "DELETE")
    @Operation(summary = "将医生从科室移除")
    public Result<Void> removeDoctorFromDept(
            @RequestParam("userId") String userId,
            @RequestParam("deptId") String deptId) {
        // Both ids are required query parameters, and removal carries no primary flag, unlike the
        // add endpoint.
        doctorService.removeDoctorFromDept(userId, deptId);
        return Result.success();
    }

    /**
     * 设置医生的主部门
     */
    @PutMapping("/dept/primary")
    @OperLog(title = "设置医生主科室", businessType = "UPDATE")
    @Operation(summary = "设置医生的主部门")
    public Result<Void> setPrimaryDept(
            @RequestParam("userId") String userId,
            @RequestParam("deptId") String deptId) {
        // Choosing the primary department is delegated wholly to the service.
        doctorService.setPrimaryDept(userId, deptId);
        return Result.success();
    }
}
