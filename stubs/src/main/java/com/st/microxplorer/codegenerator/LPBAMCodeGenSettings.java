// Stand-in for the host application's code generator: the LPBAM code generation choice of one application and its queues.
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

public class LPBAMCodeGenSettings {
    private final String applicationName;
    private boolean generateCode;
    private final List<QueueSettings> queuesSettings = new ArrayList<>();

    public LPBAMCodeGenSettings(String applicationName, boolean generateCode) {
        this.applicationName = applicationName;
        this.generateCode = generateCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public boolean isGenerateCode() {
        return generateCode;
    }

    void setGenerateCode(boolean generateCode) {
        this.generateCode = generateCode;
    }

    public List<QueueSettings> getQueuesSettings() {
        return queuesSettings;
    }

    /** Adds a queue; with replace set, a queue of the same id is replaced. */
    public void addQueuesSettings(String queueId, String queueName, Boolean generateCode, boolean replace) {
        if (replace) {
            queuesSettings.removeIf(q -> q.getmQueueId().equals(queueId));
        }
        queuesSettings.add(new QueueSettings(queueId, queueName, generateCode));
    }

    public static class QueueSettings {
        private final String mQueueId;
        private final String mQueueName;
        private final boolean generateCode;

        QueueSettings(String queueId, String queueName, boolean generateCode) {
            this.mQueueId = queueId;
            this.mQueueName = queueName;
            this.generateCode = generateCode;
        }

        public String getmQueueId() {
            return mQueueId;
        }

        public String getmQueueName() {
            return mQueueName;
        }

        public boolean isGenerateCode() {
            return generateCode;
        }
    }
}
