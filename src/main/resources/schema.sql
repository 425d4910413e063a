-- med-auth 数据库表结构（启动时执行，可重复执行）

CREATE TABLE IF NOT EXISTS sys_org (
    org_id        VARCHAR(64)  NOT NULL PRIMARY KEY,
    parent_id     VARCHAR(64),
    org_name      VARCHAR(128) NOT NULL,
    org_code      VARCHAR(64)  NOT NULL,
    org_type      VARCHAR(32),
    leader        VARCHAR(64),
    phone         VARCHAR(32),
    email         VARCHAR(128),
    address       VARCHAR(255),
    sort_order    INT          DEFAULT 0,
    status        VARCHAR(16)  DEFAULT 'ACTIVE',
    sm2_public_key VARCHAR(512),
    create_time   DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time   DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_dept (
    dept_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    parent_id   VARCHAR(64),
    org_id      VARCHAR(64)  NOT NULL,
    dept_name   VARCHAR(128) NOT NULL,
    dept_code   VARCHAR(64)  NOT NULL,
    leader      VARCHAR(64),
    phone       VARCHAR(32),
    sort_order  INT          DEFAULT 0,
    status      VARCHAR(16)  DEFAULT 'ACTIVE',
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_user (
    user_id       VARCHAR(64)  NOT NULL PRIMARY KEY,
    account       VARCHAR(64)  NOT NULL,
    password_hash VARCHAR(128),
    real_name     VARCHAR(64),
    nick_name     VARCHAR(64),
    user_type     VARCHAR(32),
    org_id        VARCHAR(64),
    dept_id       VARCHAR(64),
    title_level   VARCHAR(32),
    phone_number  VARCHAR(32),
    email         VARCHAR(128),
    gender        VARCHAR(16),
    avatar        VARCHAR(255),
    status        VARCHAR(16)  DEFAULT 'ACTIVE',
    login_ip      VARCHAR(64),
    login_time    DATETIME,
    create_time   DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time   DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_role (
    role_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    role_name   VARCHAR(64)  NOT NULL,
    role_code   VARCHAR(64),
    role_key    VARCHAR(64),
    sort_order  INT          DEFAULT 0,
    status      VARCHAR(16)  DEFAULT 'ACTIVE',
    remark      VARCHAR(255),
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_user_role (
    user_id VARCHAR(64) NOT NULL,
    role_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS sys_menu (
    menu_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    menu_name   VARCHAR(64)  NOT NULL,
    menu_code   VARCHAR(64),
    parent_id   VARCHAR(64),
    path        VARCHAR(255),
    component   VARCHAR(255),
    redirect    VARCHAR(255),
    icon        VARCHAR(64),
    is_external INT          DEFAULT 0,
    is_cache    INT          DEFAULT 0,
    sort_order  INT          DEFAULT 0,
    menu_type   VARCHAR(16),
    permission  VARCHAR(128),
    visible     INT          DEFAULT 1,
    status      VARCHAR(16)  DEFAULT 'ACTIVE',
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_role_menu (
    role_id VARCHAR(64) NOT NULL,
    menu_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (role_id, menu_id)
);

CREATE TABLE IF NOT EXISTS sys_role_dept (
    role_id VARCHAR(64) NOT NULL,
    dept_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (role_id, dept_id)
);

CREATE TABLE IF NOT EXISTS sys_doctor_dept (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id     VARCHAR(64) NOT NULL,
    dept_id     VARCHAR(64) NOT NULL,
    is_primary  TINYINT(1)  DEFAULT 0,
    sort_order  INT         DEFAULT 0,
    create_time DATETIME    DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS mpi_patient (
    patient_id       VARCHAR(64)  NOT NULL PRIMARY KEY,
    user_id          VARCHAR(64),
    id_card_no_enc   VARCHAR(255),
    id_card_hash     VARCHAR(64),
    patient_name     VARCHAR(64),
    gender_code      VARCHAR(16),
    birth_date       DATE,
    phone_number_enc VARCHAR(255),
    password_hash    VARCHAR(128),
    status           VARCHAR(16)  DEFAULT 'ACTIVE',
    create_time      DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time      DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS auth_cross_apply (
    apply_id               VARCHAR(64) NOT NULL PRIMARY KEY,
    applicant_user_id      VARCHAR(64),
    applicant_org_id       VARCHAR(64),
    applicant_dept_id      VARCHAR(64),
    target_doc_ids         TEXT,
    apply_reason           VARCHAR(512),
    status                 VARCHAR(16),
    approver_user_id       VARCHAR(64),
    approver_user_name     VARCHAR(64),
    approve_time           DATETIME,
    reject_reason          VARCHAR(512),
    final_actions          TEXT,
    final_env_constraints  TEXT,
    final_mask_instruction TEXT,
    final_expire_time      DATETIME,
    create_time            DATETIME    DEFAULT CURRENT_TIMESTAMP,
    update_time            DATETIME    DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS auth_perm_policy (
    policy_id        VARCHAR(64) NOT NULL PRIMARY KEY,
    grantee_type     VARCHAR(32),
    grantee_id       VARCHAR(64),
    resource_type    VARCHAR(32),
    target_id        VARCHAR(64),
    actions          TEXT,
    env_constraints  TEXT,
    mask_instruction TEXT,
    status           VARCHAR(16),
    expire_time      DATETIME,
    create_time      DATETIME    DEFAULT CURRENT_TIMESTAMP,
    update_time      DATETIME    DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_config (
    id            BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    config_domain VARCHAR(64)  NOT NULL,
    config_key    VARCHAR(128) NOT NULL,
    config_value  TEXT,
    config_type   VARCHAR(32),
    remark        VARCHAR(255),
    create_date   DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_date   DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_dict_type (
    dict_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    dict_name   VARCHAR(128) NOT NULL,
    dict_type   VARCHAR(64)  NOT NULL,
    description VARCHAR(255),
    status      VARCHAR(16)  DEFAULT 'ACTIVE',
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_dict_data (
    data_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    dict_type   VARCHAR(64)  NOT NULL,
    data_label  VARCHAR(128) NOT NULL,
    data_value  VARCHAR(128) NOT NULL,
    data_tag    VARCHAR(64),
    sort_order  INT          DEFAULT 0,
    css_class   VARCHAR(64),
    remark      VARCHAR(255),
    status      VARCHAR(16)  DEFAULT 'ACTIVE',
    deleted     TINYINT      DEFAULT 0,
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_login_log (
    log_id       VARCHAR(64)  NOT NULL PRIMARY KEY,
    user_id      VARCHAR(64),
    user_account VARCHAR(64),
    user_name    VARCHAR(64),
    user_type    VARCHAR(32),
    org_id       VARCHAR(64),
    login_type   VARCHAR(32),
    status       VARCHAR(16),
    msg          VARCHAR(255),
    ip           VARCHAR(64),
    user_agent   VARCHAR(512),
    login_time   DATETIME
);

CREATE TABLE IF NOT EXISTS sys_operation_log (
    log_id         VARCHAR(64)  NOT NULL PRIMARY KEY,
    title          VARCHAR(128),
    business_type  VARCHAR(32),
    method         VARCHAR(255),
    request_method VARCHAR(16),
    oper_url       VARCHAR(255),
    oper_ip        VARCHAR(64),
    oper_param     TEXT,
    json_result    TEXT,
    error_msg      TEXT,
    status         VARCHAR(16),
    operator_id    VARCHAR(64),
    operator_name  VARCHAR(64),
    org_id         VARCHAR(64),
    dept_id        VARCHAR(64),
    operate_time   DATETIME,
    cost_time      BIGINT
);

-- 患者角色（患者建档时分配）
INSERT IGNORE INTO sys_role (role_id, role_name, role_code, role_key, sort_order, status)
VALUES ('ROLE005', '患者', 'PATIENT', 'patient', 5, 'ACTIVE');
