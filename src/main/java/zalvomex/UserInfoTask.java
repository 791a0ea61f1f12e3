/*
 * Downloads the stored user's profile and saves it locally. When a user id exists, doTransaction
 * queues a SyraRaTaskGetUserInfo. doForTrue writes every received field with setUserProfile inside
 * a nested transaction and then calls sendBroadcastUser, while doForFail calls hintHttp and
 * doForFalse does nothing.
 */
package zalvomex;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskGetUserInfo;

class UserInfoTask extends MyDatabaseTransactionTask {
    final ZalvoMex service;

    UserInfoTask(ZalvoMex service) {
        this.service = service;
    }

    @Override
    public void doTransaction() {
        final String userId = service.telleLiaTransaction.getUserId();
        if (null != userId) {
            service.syraRa.addTaskHttp(new SyraRaTaskGetUserInfo(userId) {
                @Override
                public void doForGeneral(String response) {
                    service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true, getFileContent(response)));
                }

                @Override
                public void doForTrue(String birthday, String headImageUrl, String nickName, String sex, String phone
                        , int stepTarget, int height, int weight, int creditTotal, double money, int useCredit) {
                    service.telleLiaTransaction.doTransaction(new MyDatabaseTransactionTask() {
                        @Override
                        public void doTransaction() {
                            // The arguments are reordered here: the callback delivers birthday
                            // first and stepTarget before height, while setUserProfile takes
                            // userId, nickName, headImageUrl, sex, birthday, then height, weight
                            // and stepTarget. A swap between fields of the same type would still
                            // compile.
                            service.telleLiaTransaction.setUserProfile(userId, nickName, headImageUrl, sex, birthday
                                    , height, weight, stepTarget, phone, creditTotal, money, useCredit);
                        }
                    });
                    service.sendBroadcastUser();
                }

                @Override
                public void doForFalse() {
                }

                @Override
                public void doForFail() {
                    service.hintHttp("SyraRaTaskGetUserInfo Failed", true);
                }
            });
        }
    }
}
