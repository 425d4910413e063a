package com.weldanex.api.client;

import com.weldanex.api.dto.DocPermissionGrantDTO;
import com.weldanex.common.result.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 文档权限服务客户端
 */
@FeignClient(name = "med-perm", url = "${perm.service.url}")
public interface PermFeignClient {

    /**
     * 批量写入文档授权记录，返回写入条数
     */
    @PostMapping("/perm/doc/batch-grant")
    Result<Integer> batchGrantPermission(@RequestBody List<DocPermissionGrantDTO> permissions);
}
