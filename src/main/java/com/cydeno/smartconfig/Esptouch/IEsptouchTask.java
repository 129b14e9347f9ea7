package com.cydeno.smartconfig.Esptouch;

import java.util.List;

// ESP-Touch 一键配置任务
public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener esptouchListener);

    /**
     * 发送 WiFi 信息并等待设备应答 (阻塞)
     * @param expectTaskResultCount 期望的设备数, <= 0 表示不限, 直到超时
     * @return 结果列表, 不会为空: 失败时只有一个不成功的结果
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
