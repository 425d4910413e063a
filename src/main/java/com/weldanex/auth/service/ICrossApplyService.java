/*
 * Declares the authorization application workflow: an application is submitted, then approved or
 * rejected through DTOs, and read back by id, pending state, applicant, status or page.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.CrossApplyQueryDTO;
import com.weldanex.auth.dto.perm.CrossApplyApproveDTO;
import com.weldanex.auth.dto.perm.CrossApplyRejectDTO;
import com.weldanex.auth.dto.perm.CrossApplySubmitDTO;
import com.weldanex.auth.dto.perm.CrossApplyVO;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 授权申请Service接口
 */
public interface ICrossApplyService {
    
    /**
     * The applicant id is passed beside the DTO rather than inside it, and the call returns a
     * String.
     */
    String submitApply(CrossApplySubmitDTO dto, String applicantId);
    
    void approveApply(CrossApplyApproveDTO dto);
    
    void rejectApply(CrossApplyRejectDTO dto);
    
    CrossApplyVO getApplyById(String applyId);
    
    List<CrossApplyVO> listPendingApplies();
    
    List<CrossApplyVO> listAppliesByApplicant(String applicantId);
    
    List<CrossApplyVO> listAppliesByStatus(String status);
    
    PageResult<CrossApplyVO> page(CrossApplyQueryDTO query);
}
