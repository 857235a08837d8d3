/*
 * Injector for PayPackageActivity: inject looks up the SerializationService through ARouter, casts
 * the target to PayPackageActivity and reads its "lesson_id" and "from_page" string extras from
 * the launching intent.
 */
package com.obsalia.channel.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayPackageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayPackageActivity substitute = (PayPackageActivity)target;
    substitute.getIntent().getStringExtra("lesson_id");
    substitute.getIntent().getStringExtra("from_page");
  }
}
