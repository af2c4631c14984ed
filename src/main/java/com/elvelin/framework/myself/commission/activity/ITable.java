package com.elvelin.framework.myself.commission.activity;

import com.elvelin.framework.myself.commission.entity.CommissionEntity;

public interface ITable {

    CommissionEntity getCommissionData();

}
