/*
 * Lists the supported platforms, each with a Chinese display label, and the features they offer.
 * fromLabel turns a label back into a Platform. PlatformFeature ties each feature to the one
 * platform it belongs to, and a client checks a requested feature with supports before acting, as
 * QqShare does for QQ.
 */
package com.soldalin.socialshare.platform;

public enum Platform {
    SINA("新浪微博"),
    QQ("腾讯QQ"),
    WEIXIN("微信"),
    ALI("支付宝");

    private String label;

    Platform(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Compares the argument with each constant's label using exact equals, so fromLabel("微信")
     * gives WEIXIN, while an unknown label, a near match or null gives null.
     */
    public static Platform fromLabel(String label) {
        if (QQ.getLabel().equals(label)) {
            return QQ;
        } else if (WEIXIN.getLabel().equals(label)) {
            return WEIXIN;
        } else if (SINA.getLabel().equals(label)) {
            return SINA;
        } else if (ALI.getLabel().equals(label)) {
            return ALI;
        }
        return null;
    }

    /**
     * Each feature belongs to exactly one Platform: SINA has two features, QQ three, WEIXIN five
     * including payment, and ALI only payment.
     */
    public enum PlatformFeature {
        /**
         * Every constant overrides supports the same way: true for its own platform, otherwise the
         * base method.
         */
        SINA_LOGIN("微博登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == SINA) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        SINA_SHARE("微博分享") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == SINA) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        QQ_LOGIN("QQ登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        QQ_FRIEND("QQ好友") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        QQ_QZONE("QQ空间") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == QQ) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_LOGIN("微信登录") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_SESSION("微信好友") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_TIMELINE("微信朋友圈") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        WX_FAVORITE("微信收藏") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        PAY_WX("微信支付") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == WEIXIN) {
                    return true;
                }
                return super.supports(platform);
            }
        },
        PAY_ALI("支付宝支付") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == ALI) {
                    return true;
                }
                return super.supports(platform);
            }
        };

        private String label;

        PlatformFeature(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Reached only for a platform the constant does not belong to. It throws instead of
         * returning false, so supports either returns true or raises
         * UnsupportedOperationException; for example WX_SESSION.supports(QQ) throws, with a
         * message built from both labels.
         */
        public boolean supports(Platform platform) {
            throw new UnsupportedOperationException("platform " + platform.getLabel() + "do not support " + getLabel());
        }
    }
}
